/*
 * Shows the onboarding pages in a ViewPager under the usage title. It records that onboarding was
 * shown as soon as the screen is created.
 */
package com.brirodor.emailfwd.ui.main.onboard;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppUtils;

public class OnBoardActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private OnBoardPagerAdapter adapter;

    /**
     * Creates the adapter only on the first call, then attaches it, so a repeated call reuses the
     * same adapter.
     */
    private void setupViewPager() {
        if (adapter == null) {
            adapter = new OnBoardPagerAdapter(this);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_onboard);
        super.onCreate(savedInstanceState);
        // Binding after setContentView lets it find viewPager in the inflated layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.usage));
        setupViewPager();
        AppUtils.markOnboardingShown(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }
}
