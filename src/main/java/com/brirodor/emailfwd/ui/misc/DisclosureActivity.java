/*
 * Shows the disclosure text at first launch, before any authorization check. Declining asks for
 * confirmation and then closes the screen. Agreeing records the privacy consent and then opens the
 * new-user guide.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.guide.NewGuideActivity;
import com.brirodor.emailfwd.utils.AppUtils;

public class DisclosureActivity extends BaseSubActivity {

    @BindView(R.id.tv_disclosure_content0)
    TextView tvDisclosureContent0;

    @Override
    protected int getToolbarId() {
        // Zero is returned as the toolbar id for this screen.
        return 0;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        return false;
    }

    private void showDisclosureText() {
        tvDisclosureContent0.setText(Html.fromHtml(String.format(getString(R.string.disclosure_desc))));
        tvDisclosureContent0.setMovementMethod(new ScrollingMovementMethod());
        // setMovementMethod replaces the one set just before, so the text view ends with link
        // handling only.
        tvDisclosureContent0.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClickCancel0(View view) {
        DialogUtils.showConfirmDialogByResId(this, R.string.app_name, R.string.exit_confirm, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                // Only choice 0 finishes the activity; other choices keep the disclosure open.
                if (choice == 0) {
                    finish();
                }
            }
        });
    }

    public void onClickConfirm0(View view) {
        // Consent is stored before the guide starts, so it is recorded even if the guide is left
        // early. This activity is not finished here.
        AppUtils.markPrivacyAgreed(this);

        Intent it = new Intent(this, NewGuideActivity.class);
        startActivity(it);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_disclosure);
        ButterKnife.bind(this);
        // The view is bound before super.onCreate, and the text is filled in only after binding,
        // because showDisclosureText uses the bound field.
        super.onCreate(savedInstanceState);
        showDisclosureText();
    }
}
