/*
 * Shows a guide screen built from HTML string resources. Its buttons open the rule editor preset
 * to a rule type, open the permission guide, or show a confirmation dialog that opens a video in
 * another app. onCreate sets the layout, lets ButterKnife bind the video button, runs the base
 * class setup and then fills each guide step. The video button and guide item 5_4 use opposite
 * channel checks: the button is hidden off the pro channel, and the item is hidden on it.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.AppUtils;

import app.service.UrlConstants;

public class EditGuideActivity extends BaseSubActivity {

    /**
     * Assigned by EditGuideActivity_ViewBinding during ButterKnife.bind and null until then, so
     * setupGuideContent has to run after binding.
     */
    @BindView(R.id.showVideo)
    TextView tvBtnShowVideoInGuide;

    /**
     * Fills every step view, then hides the video button unless AppUtils reports the pro channel.
     */
    private void setupGuideContent() {
        setupGuideStepOne();
        setupGuideStepTwo();
        setupGuideStepThree();
        setupGuideStepFour();
        setupGuideStepFive();

        if (AppUtils.isProChannel(this) == false) {
            tvBtnShowVideoInGuide.setVisibility(View.GONE);
        }
    }
    /**
     * Each step setter looks its view up by id and skips it when the layout lacks that id. The
     * resource text is parsed as HTML, and LinkMovementMethod makes the links inside it tappable.
     */
    private void setupGuideStepOne() {
        TextView guideTextView = (TextView) findViewById(R.id.guide_step_1);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_1))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setupGuideStepTwo() {
        TextView guideTextView = (TextView) findViewById(R.id.guide_step_2);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_2))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setupGuideStepThree() {
        TextView guideTextView = (TextView) findViewById(R.id.guide_step_3);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_3))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Step four has a main view and three sub-views, each checked on its own so that a missing one
     * does not stop the rest.
     */
    private void setupGuideStepFour() {
        TextView guideTextView = (TextView) findViewById(R.id.guide_step_4);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_4))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        guideTextView = (TextView) findViewById(R.id.guide_step_4_1);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_4_1))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        guideTextView = (TextView) findViewById(R.id.guide_step_4_2);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_4_2))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        guideTextView = (TextView) findViewById(R.id.guide_step_4_3);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_4_3))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setupGuideStepFive() {
        TextView guideTextView = (TextView) findViewById(R.id.guide_step_5_1);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_5_1))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        guideTextView = (TextView) findViewById(R.id.guide_step_5_2);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_5_2))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        guideTextView = (TextView) findViewById(R.id.guide_step_5_3);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_5_3))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        guideTextView = (TextView) findViewById(R.id.guide_step_5_4);
        if (guideTextView != null) {
            guideTextView.setText(Html.fromHtml(String.format(getString(R.string.guide_step_5_4))));
            guideTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // This is the reverse of the check in setupGuideContent: this item is hidden on the
            // pro channel, while the video button is hidden off it.
            if (AppUtils.isProChannel(this)) {
                guideTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The guide opens without the base class authorization check.
     */
    @Override
    protected boolean requiresAuthorizationCheck() {
        return false;
    }

    /**
     * Reached through the SafeClickListener installed by the view binding, not through a layout
     * onClick attribute.
     */
    @OnClick(R.id.showVideo)
    public void onClickBtnShowVideoInGuide() {
        DialogUtils.showConfirmDialogByResId(this, R.string.tx_open_browser_show_video, R.string.tx_button_open,
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // Only choice 0 opens the video; any other choice does nothing here.
                        if (which == 0) {
                            String url = "http://www.youtube.com/watch?v=4Afu3YGxGuo";
                            // Hands the address to any app that handles ACTION_VIEW for it.
                            EditGuideActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views bound before super.onCreate, so the guide views and the
        // toolbar id from getToolbarId are in place when the base setup runs.
        setContentView(R.layout.edit_guide);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        setupGuideContent();
        setTitle(getString(R.string.tx_about_guide));
    }

    // ==================rule creation=========================
    public void setupRuleByAny(View v) {
        // These rule handlers are public and take a View, the signature used by layout onClick
        // attributes. Each one starts EditRuleActivity with an int "ruleType" extra that presets
        // the kind of rule.
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        // This handler passes a literal type value, while the other three take their values from
        // UrlConstants.
        intent.putExtra("ruleType", 3);
        startActivity(intent);
    }

    public void setupRuleByNumber(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", UrlConstants.containNumberMode);
        startActivity(intent);
    }

    public void setupRuleByContent(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", UrlConstants.notContainNumberMode);
        startActivity(intent);
    }

    public void setupRuleByComposite(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", UrlConstants.subjectContainNumberMode_);
        startActivity(intent);
    }

    public void showGuideProtect(View v) {
        // Delegates to AppUtils, which shows the permission guide for this activity.
        AppUtils.openPermissionGuide(this);
    }
    // ==================rule creation=====================end==
}
