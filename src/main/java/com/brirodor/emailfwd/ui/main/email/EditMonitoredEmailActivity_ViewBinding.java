package com.brirodor.emailfwd.ui.main.email;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.emailfwd.R;

import app.ui.SafeClickListener;

/**
 * Binds the editor's views to EditMonitoredEmailActivity and routes the expand clicks and the
 * check box changes to its handlers.
 */
public class EditMonitoredEmailActivity_ViewBinding implements Unbinder {
    private EditMonitoredEmailActivity target;

    @UiThread
    public EditMonitoredEmailActivity_ViewBinding(final EditMonitoredEmailActivity target, View source) {
        this.target = target;
        target.rlCreateEmail1 = Utils.findRequiredViewAsType(source, R.id.rl_create_email_1, "field 'rlCreateEmail1'", RelativeLayout.class);
        target.etEmailAddr = Utils.findRequiredViewAsType(source, R.id.etEmailAddr, "field 'etEmailAddr'", EditText.class);
        target.rgCheckMailType = Utils.findRequiredViewAsType(source, R.id.rgCheckMailType, "field 'rgCheckMailType'", RadioGroup.class);
        target.rlCheckMailType = Utils.findRequiredViewAsType(source, R.id.rlCheckMailType, "field 'rlCheckMailType'", RelativeLayout.class);
        target.rbCheckByPop3 = Utils.findRequiredViewAsType(source, R.id.rbCheckByPop3, "field 'rbCheckByPop3'", RadioButton.class);
        target.rbCheckByImap = Utils.findRequiredViewAsType(source, R.id.rbCheckByImap, "field 'rbCheckByImap'", RadioButton.class);
        target.rbCheckByOauthGmail = Utils.findRequiredViewAsType(source, R.id.rbCheckByOauthGmail, "field 'rbCheckByOauthGmail'", RadioButton.class);
        target.rlCreateEmail2 = Utils.findRequiredViewAsType(source, R.id.rl_create_email_2, "field 'rlCreateEmail2'", RelativeLayout.class);
        target.tvReadonlyDesc = Utils.findRequiredViewAsType(source, R.id.tvReadonlyDesc, "field 'tvReadonlyDesc'", TextView.class);
        target.rlUserNameAndPassword = Utils.findRequiredViewAsType(source, R.id.rlUserNameAndPassword, "field 'rlUserNameAndPassword'", RelativeLayout.class);
        target.etEmailHost = Utils.findRequiredViewAsType(source, R.id.etEmailHost, "field 'etEmailHost'", EditText.class);
        target.etEmailPort = Utils.findRequiredViewAsType(source, R.id.etEmailPort, "field 'etEmailPort'", EditText.class);
        target.etEmailUserName = Utils.findRequiredViewAsType(source, R.id.etEmailUserName, "field 'etEmailUserName'", EditText.class);
        target.etEmailPassword = Utils.findRequiredViewAsType(source, R.id.etEmailPassword, "field 'etEmailPassword'", EditText.class);
        target.cbEmailSsl = Utils.findRequiredViewAsType(source, R.id.cbEmailSsl, "field 'cbEmailSsl'", CheckBox.class);
        target.tvMailHostAddrInfo2 = Utils.findRequiredViewAsType(source, R.id.tvMailHostAddrInfo2, "field 'tvMailHostAddrInfo2'", TextView.class);
        target.etSkipBigEmailSize = Utils.findRequiredViewAsType(source, R.id.etSkipBigEmailSize, "field 'etSkipBigEmailSize'", EditText.class);
        target.cbCheckKeywords = Utils.findRequiredViewAsType(source, R.id.cbCheckKeywords, "field 'cbCheckKeywords'", CheckBox.class);
        target.cbCheckFromAddress = Utils.findRequiredViewAsType(source, R.id.cbCheckFromAddress, "field 'cbCheckFromAddress'", CheckBox.class);
        target.etCheckKeywords = Utils.findRequiredViewAsType(source, R.id.etCheckKeywords, "field 'etCheckKeywords'", EditText.class);
        target.etCheckMailInterval = Utils.findRequiredViewAsType(source, R.id.etCheckMailInterval, "field 'etCheckMailInterval'", EditText.class);
        target.etCheckFromAddress = Utils.findRequiredViewAsType(source, R.id.etCheckFromAddress, "field 'etCheckFromAddress'", EditText.class);
        target.rlAdvHostAndPortExpand = Utils.findRequiredViewAsType(source, R.id.rlAdvHostAndPortExpand, "field 'rlAdvHostAndPortExpand'", RelativeLayout.class);
        target.rlSkipBigEmail = Utils.findRequiredViewAsType(source, R.id.rlSkipBigEmail, "field 'rlSkipBigEmail'", RelativeLayout.class);
        target.cbSkipBigEmail = Utils.findRequiredViewAsType(source, R.id.cbSkipBigEmail, "field 'cbSkipBigEmail'", CheckBox.class);
        target.cbSkipAttachments = Utils.findRequiredViewAsType(source, R.id.cbSkipAttachments, "field 'cbSkipAttachments'", CheckBox.class);
        target.rlCheckFromAddressDetail = Utils.findRequiredViewAsType(source, R.id.rlCheckFromAddressDetail, "field 'rlCheckFromAddressDetail'", RelativeLayout.class);
        target.rlCheckKeywordsDetail = Utils.findRequiredViewAsType(source, R.id.rlCheckKeywordsDetail, "field 'rlCheckKeywordsDetail'", RelativeLayout.class);
        target.tvAdvHostAndPortDesc = Utils.findRequiredViewAsType(source, R.id.tvAdvHostAndPortDesc, "field 'tvAdvHostAndPortDesc'", TextView.class);
        target.tvAdvHostAndPortExpand = Utils.findRequiredViewAsType(source, R.id.tvAdvHostAndPortExpand, "field 'tvAdvHostAndPortExpand'", TextView.class);
        target.tvMailUsernameAndPasswdHeader = Utils.findRequiredViewAsType(source, R.id.tvMailUsernameAndPasswdHeader, "field 'tvMailUsernameAndPasswdHeader'", TextView.class);
        target.tvMailHostAndPortHeader = Utils.findRequiredViewAsType(source, R.id.tvMailHostAndPortHeader, "field 'tvMailHostAndPortHeader'", TextView.class);
        target.tvMailHostAddrInfo3 = Utils.findRequiredViewAsType(source, R.id.tvMailHostAddrInfo3, "field 'tvMailHostAddrInfo3'", TextView.class);
        target.rlCreateEmail3 = Utils.findRequiredViewAsType(source, R.id.rl_create_email_3, "field 'rlCreateEmail3'", RelativeLayout.class);
        target.btnFeedbackSuccess = Utils.findRequiredViewAsType(source, R.id.btnFeedbackSuccess, "field 'btnFeedbackSuccess'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", TextView.class);
        target.tvEmailWarning = Utils.findRequiredViewAsType(source, R.id.etEmailWarning, "field 'tvEmailWarning'", TextView.class);
        target.btnFeedbackError = Utils.findRequiredViewAsType(source, R.id.btnFeedbackError, "field 'btnFeedbackError'", TextView.class);
        target.rlGmailOauth = Utils.findRequiredViewAsType(source, R.id.rlGmailOauth, "field 'rlGmailOauth'", RelativeLayout.class);
        target.tvGoogleAccountName = Utils.findRequiredViewAsType(source, R.id.tvGoogleAccountName, "field 'tvGoogleAccountName'", TextView.class);
        Utils.findRequiredView(source, R.id.tvAdvHostAndPortExpand, "method 'onClickAvAdvHostAndPortExpand'").setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View p0) {
                target.onClickAvAdvHostAndPortExpand();
            }
        });
        Utils.findRequiredView(source, R.id.tvCheckTypeExpand, "method 'onClickAdvCheckTypeExpand'").setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View p0) {
                target.onClickAdvCheckTypeExpand();
            }
        });
        Utils.findRequiredView(source, R.id.tvViewSupportedEmails, "method 'onClickTvViewSupportedEmails'").setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View p0) {
                target.onClickTvViewSupportedEmails();
            }
        });
        ((CompoundButton) Utils.findRequiredView(source, R.id.cbSkipBigEmail, "method 'onCheckChangedOnCbSkipBigEmail'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckChangedOnCbSkipBigEmail(checked);
            }
        });
        ((CompoundButton) Utils.findRequiredView(source, R.id.cbSkipAttachments, "method 'onCheckChangedOnCbSkipAttachments'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckChangedOnCbSkipAttachments(checked);
            }
        });
        ((CompoundButton) Utils.findRequiredView(source, R.id.cbCheckFromAddress, "method 'onCheckFromAddress'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckFromAddress(checked);
            }
        });
        ((CompoundButton) Utils.findRequiredView(source, R.id.cbCheckKeywords, "method 'onCheckKeywords'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckKeywords(checked);
            }
        });
        ((CompoundButton) Utils.findRequiredView(source, R.id.cbShowPassword, "method 'onCheckedShowPassword'")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedShowPassword(checked);
            }
        });
    }

    @Override
    public void unbind() {
        EditMonitoredEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rlCreateEmail1 = null;
        target.etEmailAddr = null;
        target.rgCheckMailType = null;
        target.rlCheckMailType = null;
        target.rbCheckByPop3 = null;
        target.rbCheckByImap = null;
        target.rbCheckByOauthGmail = null;
        target.rlCreateEmail2 = null;
        target.tvReadonlyDesc = null;
        target.rlUserNameAndPassword = null;
        target.etEmailHost = null;
        target.etEmailPort = null;
        target.etEmailUserName = null;
        target.etEmailPassword = null;
        target.cbEmailSsl = null;
        target.tvMailHostAddrInfo2 = null;
        target.etSkipBigEmailSize = null;
        target.cbCheckKeywords = null;
        target.cbCheckFromAddress = null;
        target.etCheckKeywords = null;
        target.etCheckMailInterval = null;
        target.etCheckFromAddress = null;
        target.rlAdvHostAndPortExpand = null;
        target.rlSkipBigEmail = null;
        target.cbSkipBigEmail = null;
        target.cbSkipAttachments = null;
        target.rlCheckFromAddressDetail = null;
        target.rlCheckKeywordsDetail = null;
        target.tvAdvHostAndPortDesc = null;
        target.tvAdvHostAndPortExpand = null;
        target.tvMailUsernameAndPasswdHeader = null;
        target.tvMailHostAndPortHeader = null;
        target.tvMailHostAddrInfo3 = null;
        target.rlCreateEmail3 = null;
        target.btnFeedbackSuccess = null;
        target.btnBack = null;
        target.tvEmailWarning = null;
        target.btnFeedbackError = null;
        target.rlGmailOauth = null;
        target.tvGoogleAccountName = null;
    }
}
