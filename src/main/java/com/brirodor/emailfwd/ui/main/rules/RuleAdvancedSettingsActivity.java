/*
 * Hosts a ForwarderFragment in the contentFrame container below a toolbar. The layout is set
 * before super.onCreate. Each onCreate, including one after recreation, creates the fragment and
 * places it into the container.
 */
package com.brirodor.emailfwd.ui.main.rules;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.main.forwarder.ForwarderFragment;

public class RuleAdvancedSettingsActivity extends BaseSubActivity {
    ForwarderFragment forwarderFragment;

    @Override
    protected int getToolbarId() {
        // Id of the toolbar view in this layout, handed to the base class.
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forwarder);
        super.onCreate(savedInstanceState);
        if (forwarderFragment == null) {
            forwarderFragment = ForwarderFragment.newInstance();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null,
                forwarderFragment, R.id.contentFrame);
    }
}
