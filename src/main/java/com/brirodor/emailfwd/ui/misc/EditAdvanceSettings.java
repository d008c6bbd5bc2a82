/*
 * An activity that only supplies a null permission list to BaseActivity.
 */
package com.brirodor.emailfwd.ui.misc;

import com.brirodor.base.BaseActivity;

public class EditAdvanceSettings extends BaseActivity {

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
