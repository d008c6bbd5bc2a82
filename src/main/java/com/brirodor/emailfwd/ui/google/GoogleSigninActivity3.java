package com.brirodor.emailfwd.ui.google;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;

import mail.GmailHelper;

/**
 * Tries the Google sign-in of the "OAuth Gmail" check type and shows the signed-in account.
 */
public class GoogleSigninActivity3 extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_google_signin);
        super.onCreate(savedInstanceState);
        showAccount();
    }

    private void showAccount() {
        String email = GmailHelper.getSignedInEmail(this);
        ((TextView) findViewById(R.id.tv_google_account)).setText(email == null ? getString(R.string.w_error_empty_google_signed_email) : email);
    }

    public void onClickSignIn(View view) {
        GmailHelper.startSignIn(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GmailHelper.onActivityResult(this, requestCode, resultCode, data);
        showAccount();
    }
}
