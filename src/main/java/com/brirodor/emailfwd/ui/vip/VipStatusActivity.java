/*
 * Hosts a VipFragment in the fl_content container under the VIP information title. The fragment
 * field is null on each new activity instance, so each creation builds a new VipFragment. The
 * layout is inflated before the base class's onCreate, so the container exists before the fragment
 * is placed in it.
 */
package com.brirodor.emailfwd.ui.vip;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.main.vip.VipFragment;

public class VipStatusActivity extends BaseSubActivity {
    VipFragment fragment;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_status);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        if (fragment == null) {
            fragment = VipFragment.newInstance();
        }
        setTitle(R.string.text_vip_info);
        // Replacing rather than adding leaves only this fragment in fl_content.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, fragment, R.id.fl_content);
    }
}
