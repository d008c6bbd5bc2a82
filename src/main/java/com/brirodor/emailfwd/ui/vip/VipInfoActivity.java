/*
 * Shows a static VIP information screen from its layout. The title is set before the base class's
 * onCreate runs.
 */
package com.brirodor.emailfwd.ui.vip;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

public class VipInfoActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_info);
        setTitle(R.string.text_vip_info);
        super.onCreate(savedInstanceState);
    }
}
