/*
 * Fills the activity's viewPager field from a view found under a numeric id and clears it again on
 * unbind; a second unbind throws.
 */
package com.brirodor.emailfwd.ui.main.onboard;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class OnBoardActivity_ViewBinding implements Unbinder {

    private OnBoardActivity target;

    @UiThread
    public OnBoardActivity_ViewBinding(OnBoardActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a ViewPager, and names the field in the message.
        target.viewPager = Utils.findRequiredViewAsType(source, 2131232807, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.viewPager = null;
        target = null;
    }
}
