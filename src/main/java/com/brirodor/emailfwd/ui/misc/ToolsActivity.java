/*
 * Shows the tools list by placing a FuncsFragment into the tools_content_frame container. onCreate
 * sets the layout, binds the frame field with ButterKnife, runs the base setup, then swaps in the
 * fragment.
 */
package com.brirodor.emailfwd.ui.misc;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.main.funcs.FuncsFragment;

/**
 * 所有可使用的工具列表页
 */

public class ToolsActivity extends BaseSubActivity {

    @BindView(R.id.tools_content_frame)
    FrameLayout toolsContentFrame;
    /**
     * One fragment instance is created with the activity and reused by showFuncsFragment.
     */
    private FuncsFragment funcsFragment = FuncsFragment.newInstance();

    private void showFuncsFragment() {
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, funcsFragment, R.id.tools_content_frame);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tools);
        // Binding runs after setContentView, so the frame view already exists when it is looked
        // up.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_activity_tools));
        // Runs after the base setup and title, replacing whatever the frame holds with the tools
        // fragment.
        showFuncsFragment();
    }
}
