/*
 * Drives a three-step screen for adding or editing a monitored mailbox. Step one takes the address
 * and check type. Step two collects server settings and runs a connection test. Step three sets
 * filter and interval options and schedules checking. The three step panels are RelativeLayouts
 * switched between VISIBLE and GONE. onCreate loads a stored mailbox named by the "emailId" extra
 * and fills the views. doRealCreateEmail builds a CheckEmailRequest, tests it on an I/O thread and
 * saves the mailbox on success. onClickFinish validates the options, saves again and sets the
 * alarm. The fields checkRequest, checkOptions and monitoredEmail are shared by all steps, so
 * whether they are null depends on which steps have run.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.domain.CheckEmailRequest;
import com.brirodor.emailfwd.domain.CheckNewEmailOptions;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.ui.misc.EditFeedbackActivity;
import com.brirodor.emailfwd.ui.misc.EditHelpActivity;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.BatteryOptimizer;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.KeyboardUtils;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.MailUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mail.GmailHelper;
import app.service.UrlConstants;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import com.brirodor.base.utils.TextUtils2;

/**
 * Activity whose single layout holds all three step panels at once; ButterKnife binds the
 * annotated views and handlers in onCreate, and the public methods taking a View act as click
 * handlers for the panel buttons.
 */
public class EditMonitoredEmailActivity extends BaseSubActivity {

    @BindView(R.id.rl_create_email_1)
    RelativeLayout rlCreateEmail1;
    @BindView(R.id.etEmailAddr)
    EditText etEmailAddr;
    @BindView(R.id.rgCheckMailType)
    RadioGroup rgCheckMailType;

    @BindView(R.id.rlCheckMailType)
    RelativeLayout rlCheckMailType;
    @BindView(R.id.rbCheckByPop3)
    RadioButton rbCheckByPop3;
    @BindView(R.id.rbCheckByImap)
    RadioButton rbCheckByImap;
    @BindView(R.id.rbCheckByOauthGmail)
    RadioButton rbCheckByOauthGmail;

    @BindView(R.id.rl_create_email_2)
    RelativeLayout rlCreateEmail2;
    @BindView(R.id.tvReadonlyDesc)
    TextView tvReadonlyDesc;
    @BindView(R.id.rlUserNameAndPassword)
    RelativeLayout rlUserNameAndPassword;
    @BindView(R.id.etEmailHost)
    EditText etEmailHost;
    @BindView(R.id.etEmailPort)
    EditText etEmailPort;
    @BindView(R.id.etEmailUserName)
    EditText etEmailUserName;
    @BindView(R.id.etEmailPassword)
    EditText etEmailPassword;
    @BindView(R.id.cbEmailSsl)
    CheckBox cbEmailSsl;

    @BindView(R.id.tvMailHostAddrInfo2)
    TextView tvMailHostAddrInfo2;
    @BindView(R.id.etSkipBigEmailSize)
    EditText etSkipBigEmailSize;
    @BindView(R.id.cbCheckKeywords)
    CheckBox cbCheckKeywords;
    @BindView(R.id.cbCheckFromAddress)
    CheckBox cbCheckFromAddress;
    @BindView(R.id.etCheckKeywords)
    EditText etCheckKeywords;
    @BindView(R.id.etCheckMailInterval)
    EditText etCheckMailInterval;
    @BindView(R.id.etCheckFromAddress)
    EditText etCheckFromAddress;
    @BindView(R.id.rlAdvHostAndPortExpand)
    RelativeLayout rlAdvHostAndPortExpand;
    @BindView(R.id.rlSkipBigEmail)
    RelativeLayout rlSkipBigEmail;
    @BindView(R.id.cbSkipBigEmail)
    CheckBox cbSkipBigEmail;
    @BindView(R.id.cbSkipAttachments)
    CheckBox cbSkipAttachments;
    @BindView(R.id.rlCheckFromAddressDetail)
    RelativeLayout rlCheckFromAddressDetail;
    @BindView(R.id.rlCheckKeywordsDetail)
    RelativeLayout rlCheckKeywordsDetail;
    @BindView(R.id.tvAdvHostAndPortDesc)
    TextView tvAdvHostAndPortDesc;
    @BindView(R.id.tvAdvHostAndPortExpand)
    TextView tvAdvHostAndPortExpand;

    @BindView(R.id.tvMailUsernameAndPasswdHeader)
    TextView tvMailUsernameAndPasswdHeader;
    @BindView(R.id.tvMailHostAndPortHeader)
    TextView tvMailHostAndPortHeader;
    @BindView(R.id.tvMailHostAddrInfo3)
    TextView tvMailHostAddrInfo3;

    private String gmailPop3Hint;

    @BindView(R.id.rl_create_email_3)
    RelativeLayout rlCreateEmail3;
    @BindView(R.id.btnFeedbackSuccess)
    TextView btnFeedbackSuccess;
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.etEmailWarning)
    TextView tvEmailWarning;
    @BindView(R.id.btnFeedbackError)
    TextView btnFeedbackError;
    @BindView(R.id.rlGmailOauth)
    RelativeLayout rlGmailOauth;
    @BindView(R.id.tvGoogleAccountName)
    TextView tvGoogleAccountName;

    /**
     * One DAO instance serves every lookup, count, insert and update on this screen; each call
     * takes this Activity as its Context.
     */
    private MonitoredEmailDao monitoredEmailDao = new MonitoredEmailDao();

    /**
     * Trimmed, lower-cased address captured when step one is left; it stays null until
     * showCreateEmailDetail passes its checks, and checkGoogleAccount and the OAuth prompt read
     * it.
     */
    private String currentEmail;
    /**
     * Set by showProgressDialog when a connection test subscribes; both result handlers dismiss it
     * and tolerate it being null.
     */
    private ProgressDialog progressDialog;

    /**
     * Raw map from a section name to its Boolean expanded state; names never stored count as
     * collapsed.
     */
    private Map checkboxStates = new HashMap();
    /**
     * Connection settings: loaded from the stored mailbox in edit mode, replaced by a new object
     * on every test, and written into the mailbox by saveMonitoredEmail.
     */
    private CheckEmailRequest checkRequest;
    /**
     * Filter and schedule options; bindCheckOptions falls back to the defaults when none are
     * stored, and onClickFinish fills in the user's values.
     */
    private CheckNewEmailOptions checkOptions;
    /**
     * The stored mailbox being edited or, after the first save, the one just created; null in
     * create mode until a save or lookup finds it.
     */
    private MonitoredEmail monitoredEmail;

    /**
     * True only when the launching Intent carried a non-blank emailId. It locks the address and
     * check type, suppresses auto-fill, and skips both the duplicate-address check and the license
     * check done after a successful test.
     */
    private boolean editMode = false;

    @OnCheckedChanged(R.id.cbSkipBigEmail)
    public void onCheckChangedOnCbSkipBigEmail(boolean checked) {
        if (checked) {
            cbSkipBigEmail.setEnabled(false);
        } else {
            cbSkipBigEmail.setChecked(true);
        }

        rlSkipBigEmail.setVisibility(View.VISIBLE);
    }

    @OnCheckedChanged(R.id.cbSkipAttachments)
    public void onCheckChangedOnCbSkipAttachments(boolean checked) {
        if (checked) {
            cbSkipAttachments.setEnabled(false);
        } else {
            cbSkipAttachments.setChecked(true);
        }
    }

    @OnCheckedChanged(R.id.cbCheckFromAddress)
    public void onCheckFromAddress(boolean checked) {
        // Shows the sender-filter detail row only while the box is ticked; onClickFinish then
        // requires its text to be non-blank.
        rlCheckFromAddressDetail.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @OnCheckedChanged(R.id.cbCheckKeywords)
    public void onCheckKeywords(boolean checked) {
        // Same rule for the keyword-filter row: visible only while ticked, and its text is
        // required only then.
        rlCheckKeywordsDetail.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * The expanded state is read from checkboxStates, not from the view, so the first click always
     * expands the section whatever its initial layout visibility, and each later click flips it.
     */
    @OnClick({R.id.tvAdvHostAndPortExpand})
    public void onClickAvAdvHostAndPortExpand() {
        boolean expanded = isExpanded("rlAdvHostAndPortExpand");
        rlAdvHostAndPortExpand.setVisibility(expanded ? View.GONE : View.VISIBLE);
        setExpanded("rlAdvHostAndPortExpand", !expanded);
    }

    /**
     * Same toggle for the check-type chooser, tracked under its own key so the two sections open
     * and close independently.
     */
    @OnClick({R.id.tvCheckTypeExpand})
    public void onClickAdvCheckTypeExpand() {
        boolean expanded = isExpanded("rlCheckMailType");
        rlCheckMailType.setVisibility(expanded ? View.GONE : View.VISIBLE);
        setExpanded("rlCheckMailType", !expanded);
    }

    @OnClick(R.id.tvViewSupportedEmails)
    public void onClickTvViewSupportedEmails() {
        AppUtils.openUrl(this, UrlConstants.getSupportedEmailsUrl(this));
    }

    @OnCheckedChanged(R.id.cbShowPassword)
    public void onCheckedShowPassword(boolean checked) {
        // Swapping the transformation method shows or masks the characters without changing the
        // EditText content.
        if (checked) {
            etEmailPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etEmailPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * A missing key reads as false; the cast holds because setExpanded, the only writer, stores
     * Boolean values.
     */
    private boolean isExpanded(String viewName) {
        return checkboxStates.get(viewName) == null ? false : (Boolean) checkboxStates.get(viewName);
    }

    private boolean isValidIcloudCheckType() {
        if (etEmailAddr.getText().toString().toLowerCase().endsWith("@icloud.com")
                && rgCheckMailType.getCheckedRadioButtonId() == rbCheckByPop3.getId()) {
            DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_warning_create_icloud_email, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {

                }
            });
            return false;
        }

        return true;
    }

    /**
     * Fills the check type from EmailProviderResolver for the trimmed address, but only when the
     * result has exactly two entries and the second is non-blank. A second entry of "IMAP" ticks
     * only the IMAP button. A value matching none of the three labels leaves none ticked. A null
     * or differently sized result leaves the selection as it was.
     */
    private void loadRecommendedCheckType() {
        String[] recommendedConfigs = EmailProviderResolver.getInstance().resolveOptions(this, etEmailAddr.getText().toString().trim());
        if (recommendedConfigs != null && recommendedConfigs.length == 2 && TextUtils2.isNotBlank(recommendedConfigs[1])) {
            rbCheckByImap.setChecked(recommendedConfigs[1].equals("IMAP"));
            rbCheckByPop3.setChecked(recommendedConfigs[1].equals("POP3"));
            rbCheckByOauthGmail.setChecked(recommendedConfigs[1].equals("OAuth Gmail"));
        }
    }

    /**
     * Fills host, port and the SSL box from a fixed table keyed on the lower-cased address's
     * domain. The IMAP radio button picks between the IMAP and POP3 servers. Secure entries use
     * 995 for POP3 and 993 for IMAP; a few POP3 entries use 110 and leave SSL as it is. An unknown
     * domain leaves the fields exactly as typed.
     */
    private void autoFillServerSettings(String emailAddr) {
        if (editMode) {
            //auto filled on edit mode, so don't need auto fill again
            return;
        }

        // Only IMAP is tested, so both POP3 and OAuth Gmail selections take the non-IMAP branches
        // below.
        boolean checkImap = rbCheckByImap.isChecked();
        if (emailAddr.toLowerCase().endsWith("@yandex.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.yandex.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.yandex.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@163.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.163.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.163.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@126.com")) {
            // This domain gets the POP3 server on port 110 whatever type is chosen, and the SSL
            // box keeps its current state.
            etEmailHost.setText("pop.126.com");
            etEmailPort.setText("110");
        } else if (emailAddr.toLowerCase().endsWith("@aliyun.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop3.aliyun.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.aliyun.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@139.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.139.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.139.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().contains("@sina.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.sina.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.sina.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@qq.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.qq.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.qq.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@gmail.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.gmail.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);

                gmailPop3Hint = "Please make sure, that POP3 access is enabled in the account settings.\nLogin to your account and enable POP3.";

            } else {
                etEmailHost.setText("imap.gmail.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@outlook.com")
                || emailAddr.toLowerCase().endsWith("@live.com")
                || emailAddr.toLowerCase().endsWith("onmicrosoft.com")
                || emailAddr.toLowerCase().endsWith("@hotmail.com")
        ) {
            // All four suffixes share this one host; only the port follows the check type. The
            // "onmicrosoft.com" suffix has no "@", so addresses at any subdomain of it match too.
            etEmailHost.setText("outlook.office365.com");
            if (!checkImap) {
                etEmailPort.setText("995");
            } else {
                etEmailPort.setText("993");
            }
            cbEmailSsl.setChecked(true);
        } else if (emailAddr.toLowerCase().endsWith("@msn.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop-mail.outlook.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap-mail.outlook.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@icloud.com")) {
            // With POP3 selected nothing is filled for this domain; showCreateEmailDetail has
            // already rejected that combination through isValidIcloudCheckType before auto-fill
            // runs.
            if (checkImap) {
                etEmailHost.setText("imap.mail.me.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@aol.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.aol.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.aol.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@yahoo.com")) {
            if (!checkImap) {
                etEmailHost.setText("pop.mail.yahoo.com");
                etEmailPort.setText("995");
                cbEmailSsl.setChecked(true);
            } else {
                etEmailHost.setText("imap.mail.yahoo.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        } else if (emailAddr.toLowerCase().endsWith("@foxmail.com")) {
            // The POP3 side uses port 110 without touching SSL, while the IMAP side points at the
            // same IMAP host as the "@qq.com" entry.
            if (!checkImap) {
                etEmailHost.setText("pop.foxmail.com");
                etEmailPort.setText("110");
            } else {
                etEmailHost.setText("imap.qq.com");
                etEmailPort.setText("993");
                cbEmailSsl.setChecked(true);
            }
        }

    }

    private void setExpanded(String viewName, Boolean value) {
        checkboxStates.put(viewName, value);
    }

    public void doBackToStep1(View view) {
        // Returns to the address panel and hides the last test's error text and error-feedback
        // button; the step-three panel's visibility is not changed here.
        rlCreateEmail1.setVisibility(View.VISIBLE);
        rlCreateEmail2.setVisibility(View.GONE);

        tvEmailWarning.setVisibility(View.GONE);
        btnFeedbackError.setVisibility(View.GONE);
    }

    public void doBackToStep2(View view) {
        rlCreateEmail2.setVisibility(View.VISIBLE);
        rlCreateEmail1.setVisibility(View.GONE);
        rlCreateEmail3.setVisibility(View.GONE);
    }

    private void goToStep3() {
        showStep3();
    }

    public void doFeedbackError(View view) {
        // Asks before leaving the screen; only choice index 0 opens the feedback form.
        DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_ask_feedback_for_configure_email_error, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int index) {
                if (index == 0) {
                    openErrorFeedback();
                }
            }
        });
    }

    private void openErrorFeedback() {
        StringBuffer sb = new StringBuffer();
        sb.append(tvEmailWarning.getText().toString());
        sb.append(",me:" + etEmailAddr.getText().toString());
        sb.append(",host:" + etEmailHost.getText().toString() + ":" + etEmailPort.getText().toString());
        sb.append(",ctype:" + rbCheckByPop3.isChecked() + "/" + rbCheckByImap.isChecked() + "/" + rbCheckByOauthGmail.isChecked());
        sb.append(",ssl:" + cbEmailSsl.isChecked());
        Intent intent = new Intent(this, EditFeedbackActivity.class);
        intent.putExtra("feedbackContent", sb.toString());
        intent.putExtra("feedbackEmail", etEmailAddr.getText().toString().trim());
        startActivity(intent);
    }

    private void openSuccessFeedback() {
        // Same report shape as the error case, but it starts with a fixed success marker instead
        // of the warning text.
        StringBuffer sb = new StringBuffer();
        sb.append("Success configuration");
        sb.append(",me:" + etEmailAddr.getText().toString());
        sb.append(",host:" + etEmailHost.getText().toString() + ":" + etEmailPort.getText().toString());
        sb.append(",ctype:" + rbCheckByPop3.isChecked() + "/" + rbCheckByImap.isChecked() + "/" + rbCheckByOauthGmail.isChecked());
        sb.append(",ssl:" + cbEmailSsl.isChecked());

        Intent intent = new Intent(this, EditFeedbackActivity.class);
        intent.putExtra("feedbackContent", sb.toString());
        intent.putExtra("feedbackEmail", etEmailAddr.getText().toString().trim());
        startActivity(intent);
    }

    public void doFeedbackSuccess(View view) {
        // Only choice index 0 goes on to the success feedback form.
        DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_ask_feedback_for_configure_email_success, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int index) {
                if (index == 0) {
                    openSuccessFeedback();
                }
            }
        });
    }

    /**
     * A blank address is turned away with a toast first. Otherwise the resolver's first entry
     * becomes the dialog text. When its second entry is non-blank, confirming with index 0 ticks
     * the matching radio button; when it is blank, the dialog only informs.
     */
    public void onViewRecommendedEmailCheckType(View view) {
        if (TextUtils2.isBlank(etEmailAddr.getText().toString().trim())) {
            Toast.makeText(this, R.string.w_valid_email_txt, Toast.LENGTH_SHORT).show();
            return;
        }

        String[] recommendedConfigs = EmailProviderResolver.getInstance().resolveOptions(this, etEmailAddr.getText().toString().trim());
        if (TextUtils2.isNotBlank(recommendedConfigs[1])) {
            DialogUtils.showConfirmDialog(this, getString(R.string.w_title), recommendedConfigs[0], new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int index) {
                    // The listener captures the same array, so this check sees the values tested
                    // above.
                    if (index == 0 && TextUtils2.isNotBlank(recommendedConfigs[1])) {
                        rbCheckByPop3.setChecked(recommendedConfigs[1].equals("POP3"));
                        rbCheckByImap.setChecked(recommendedConfigs[1].equals("IMAP"));
                        rbCheckByOauthGmail.setChecked(recommendedConfigs[1].equals("OAuth Gmail"));
                    }
                }
            });
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.w_title), recommendedConfigs[0], new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int index) {

                }
            });
        }
    }

    public void onHelpEmailCheckType(View v) {
        // Passes the title text and a string resource id, not the help text itself, to the help
        // screen.
        String title = getString(R.string.w_check_email_type);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.w_help_email_type);
        startActivity(intent);
    }

    public void onHelpEmailPassword(View v) {
        String title = getString(R.string.w_check_email_password);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.w_help_email_password);
        startActivity(intent);
    }

    /**
     * Swaps panel two for panel three. The success-feedback button shows only when the resolver
     * returns no recommended type for the address.
     */
    private void showStep3() {
        rlCreateEmail2.setVisibility(View.GONE);
        rlCreateEmail3.setVisibility(View.VISIBLE);

        String[] recommendedConfigs = EmailProviderResolver.getInstance().resolveOptions(this, etEmailAddr.getText().toString().trim());
        if (TextUtils2.isBlank(recommendedConfigs[1])) {
            btnFeedbackSuccess.setVisibility(View.VISIBLE);
        } else {
            btnFeedbackSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is handed to GmailHelper; the signed-in account
        // label is then refreshed from GmailHelper.getSignedInEmail.
        GmailHelper.onActivityResult(this, requestCode, resultCode, data);
        showGoogleAccountName();
    }

    private Boolean checkConnection(CheckEmailRequest checkRequest) throws Exception {
        // Picks the test by radio button: POP3, then OAuth Gmail, otherwise IMAP. It runs on the
        // I/O scheduler from doRealCreateEmail, and any exception it throws reaches the observer's
        // onError.
        if (rbCheckByPop3.isChecked()) {
            return EmailSender.checkPop3Connection(this, checkRequest);
        } else if (rbCheckByOauthGmail.isChecked()) {
            return EmailSender.checkEmailWithActivity(this, checkRequest);
        } else {
            return EmailSender.checkImapConnection(this, checkRequest);
        }
    }

    /**
     * Closes the progress dialog, ignoring errors from dismissing it, and shows the error area
     * with its feedback button. The warning text is filled with the raw error, MailUtils'
     * explanation of it and the full stack trace when a Throwable is given. A plain false result
     * arrives here with an empty message and no Throwable.
     */
    private void showVerifyError(String errMsg, Throwable th) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                //ignore
            }
        }

        tvEmailWarning.setVisibility(View.VISIBLE);
        btnFeedbackError.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(this);

        // A null Throwable leaves the stack-trace slot of the formatted text as an empty string.
        String errstack = null;
        if (th != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            errstack = sw.toString();
        }

        tvEmailWarning.setText(Html.fromHtml(String.format(getString(R.string.w_error_configure_email),
                errMsg,
                MailUtils.getErrorMessage(this, errMsg),
                (errstack == null ? "" : errstack))));

        // checkRequest is non-null here because doRealCreateEmail creates it before starting the
        // test; the failure is recorded with the current time.
        checkRequest.setVerified(false);
        checkRequest.setLastVerifyTime(System.currentTimeMillis());

        Toast.makeText(this, String.format(getString(R.string.w_error_verify_email), errMsg), Toast.LENGTH_LONG).show();
    }

    private void showProgressDialog() {
        // The last two arguments make the dialog indeterminate and not cancelable, so the user
        // waits until one of the result handlers dismisses it.
        progressDialog = ProgressDialog.show(this,
                getString(R.string.w_dialog_verifying_email_title),
                getString(R.string.w_dialog_verifying_email_title),
                true,
                false);
    }

    /**
     * Runs after a passed test. It marks the request verified with a timestamp, hides the back
     * button and the error area, then saves the mailbox and offers step three.
     */
    private void handleVerifySuccess() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            //ignore error
        }

        tvEmailWarning.setVisibility(View.GONE);
        btnFeedbackError.setVisibility(View.GONE);
        checkRequest.setVerified(true);
        checkRequest.setLastVerifyTime(System.currentTimeMillis());
        btnBack.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(this);

        if (!editMode) {
            // In create mode without a valid license, any already stored mailbox blocks this one.
            // Example: with one stored mailbox, countAll is 1 and 1 >= 1, so the upgrade notice
            // shows and nothing is saved. Edit mode skips this check.
            if (!LicenseManager.isLicenseValid(this)
                    && monitoredEmailDao.countAll(this) >= 1) {
                DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_warning_upgrade, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int index) {

                    }
                });

                return;
            }
        }

        // Saving here means a verified mailbox is stored even if Finish is never pressed;
        // monitoredEmail is now set, so a later Finish updates this same record.
        saveMonitoredEmail();

        DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_configure_email_success_confirm_msg, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int index) {
                // Index 0 moves on to step three; any other choice stays on step two and shows a
                // tip instead.
                if (index == 0) {
                    showStep3();
                } else {
                    Toast.makeText(EditMonitoredEmailActivity.this, R.string.w_configure_email_success_tips_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean checkGoogleAccount() {
        String signedInEmail = GmailHelper.getSignedInEmail(this);
        if (TextUtils2.isNotBlank(signedInEmail)) {
            if (!signedInEmail.trim().toLowerCase().equals(currentEmail.trim().toLowerCase())) {
                DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_error_google_signed_email_not_match, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int i) {
                        if (i == 0) {
                            doBackToStep1(null);
                        }
                    }
                });

                return false;
            } else {
                return true;
            }
        } else {
            Toast.makeText(this, R.string.w_error_empty_google_signed_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void showGoogleAccountName() {
        String signedInEmail = GmailHelper.getSignedInEmail(this);
        // With no signed-in account the label keeps whatever text it had.
        if (TextUtils2.isNotBlank(signedInEmail)) {
            tvGoogleAccountName.setText(String.format(getString(R.string.w_oauth_gmail_signed_email), signedInEmail));
        }
    }

    /**
     * The request is rejected when all four fields are blank or the port is not a number; other
     * partly filled input goes on. The port is parsed as a decimal integer.
     */
    private boolean checkRequestFields() {
        String emailUserName = etEmailUserName.getText().toString().trim();
        String emailPassword = etEmailPassword.getText().toString().trim();
        String emailHost = etEmailHost.getText().toString().trim();
        String emailPort = etEmailPort.getText().toString().trim();
        String[] fields = new String[]{emailUserName, emailPassword, emailHost, emailPort};
        if (TextUtils2.allBlank(fields)) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_LONG).show();
            return false;
        }

        int mailPort;
        try {
            // An empty port string also fails to parse, so a blank port is refused even when the
            // other three fields are filled; text like "99a" is refused the same way.
            mailPort = Integer.parseInt(emailPort);
        } catch (NumberFormatException ex) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_LONG).show();
            return false;
        }

        // The values are copied into checkRequest only after both checks pass; doRealCreateEmail
        // creates checkRequest just before calling this method.
        checkRequest.setTheHost(emailHost);
        checkRequest.setThePort(mailPort);
        checkRequest.setUserName(emailUserName);
        checkRequest.setPassword(emailPassword);
        checkRequest.setSsl(cbEmailSsl.isChecked());

        return true;
    }

    /**
     * The returned label is stored as the request's check type. With no button ticked it falls
     * through to "OAuth Gmail". bindEmailFields compares stored types against these same three
     * strings.
     */
    private String getSelectedCheckType() {
        if (rbCheckByPop3.isChecked()) {
            return "POP3";
        } else if (rbCheckByImap.isChecked()) {
            return "IMAP";
        } else {
            return "OAuth Gmail";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before loadEditData, which writes into them.
        setContentView(R.layout.activity_email_configure);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getString(R.string.w_edit_email));
        loadEditData();

        BatteryOptimizer.requestIgnoreBatteryOptimization(this);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Enters edit mode only for a non-blank "emailId" extra. If the DAO finds no such record,
     * editMode stays true while monitoredEmail, checkRequest and checkOptions stay null.
     */
    private void loadEditData() {
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().size() > 0) {
            String emailId = getIntent().getStringExtra("emailId");
            if (TextUtils2.isNotBlank(emailId)) {
                editMode = true;
                monitoredEmail = monitoredEmailDao.getEmail(this, emailId);
                if (monitoredEmail != null) {
                    checkOptions = monitoredEmail.getCeo();
                    checkRequest = monitoredEmail.getCer();
                }
            }
        }

        // All three binds run in both modes; in create mode they mainly set enabled states and the
        // default options.
        bindEmailFields();
        bindServerFields();
        bindCheckOptions();
    }

    private void bindEmailFields() {
        // In edit mode the address and check type are shown read-only, with the explanatory note
        // made visible.
        etEmailAddr.setEnabled(!editMode);
        rbCheckByPop3.setEnabled(!editMode);
        rbCheckByImap.setEnabled(!editMode);
        rbCheckByOauthGmail.setEnabled(!editMode);
        tvReadonlyDesc.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (monitoredEmail != null && TextUtils2.isNotBlank(monitoredEmail.getEmail())) {
            etEmailAddr.setText(monitoredEmail.getEmail());
        }
        if (checkRequest != null) {
            // A radio button is ticked only when the stored type equals one of the three labels
            // exactly.
            rbCheckByPop3.setChecked(checkRequest.getCheckType().equals("POP3"));
            rbCheckByImap.setChecked(checkRequest.getCheckType().equals("IMAP"));
            rbCheckByOauthGmail.setChecked(checkRequest.getCheckType().equals("OAuth Gmail"));
        }
    }

    private void bindCheckOptions() {
        // Falls back to the defaults when nothing was stored. The numbers are written as decimal
        // text, which onClickFinish parses back with Integer.parseInt.
        if (checkOptions == null) {
            checkOptions = CheckNewEmailOptions.defaultValue();
        }

        cbSkipBigEmail.setChecked(checkOptions.isSkipBigEmail());
        etSkipBigEmailSize.setText(String.valueOf(checkOptions.getSkipMinSizeInMb()));
        etCheckMailInterval.setText(String.valueOf(checkOptions.getCheckInterval()));
        cbCheckFromAddress.setChecked(checkOptions.isOnlyFromAdddress());
        etCheckFromAddress.setText(checkOptions.getFromAddress());
        cbCheckKeywords.setChecked(checkOptions.isOnlyKeywords());
        etCheckKeywords.setText(checkOptions.getKeywords());
    }

    private void bindServerFields() {
        // Makes the warning text scrollable so long stack traces can be read.
        tvEmailWarning.setMovementMethod(new ScrollingMovementMethod());

        // Restores host, port, user name, password and SSL for a stored mailbox;
        // autoFillServerSettings returns early in edit mode, so these values are not overwritten
        // later.
        if (monitoredEmail != null && monitoredEmail.getCer() != null) {
            etEmailHost.setText(monitoredEmail.getCer().getTheHost());
            etEmailPort.setText(String.valueOf(monitoredEmail.getCer().getThePort()));
            etEmailUserName.setText(monitoredEmail.getCer().getUserName());
            etEmailPassword.setText(monitoredEmail.getCer().getPassword());
            cbEmailSsl.setChecked(monitoredEmail.getCer().isSsl());
        }
    }

    public void onClickFinish(View view) {
        // The setters below must not change the shared default options.
        if (checkOptions == null || checkOptions == CheckNewEmailOptions.defaultValue()) {
            checkOptions = new CheckNewEmailOptions();
        }

        // Both numeric fields must be non-blank before they are parsed below.
        if (TextUtils2.isBlank(etCheckMailInterval.getText().toString().trim())) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils2.isBlank(etSkipBigEmailSize.getText().toString().trim())) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_SHORT).show();
            return;
        }

        int checkMailInterval = Integer.parseInt(etCheckMailInterval.getText().toString().trim());
        // Accepts 1 to 1440 (24 * 60) inclusive; for example 0 or 1441 is refused with a toast.
        if (checkMailInterval < 1 || checkMailInterval > 24 * 60) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_SHORT).show();
            return;
        }

        // The sender and keyword filters need text only when their boxes are ticked.
        if (cbCheckFromAddress.isChecked() && TextUtils2.isBlank(etCheckFromAddress.getText().toString())) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_SHORT).show();
            return;
        }

        if (cbCheckKeywords.isChecked() && TextUtils2.isBlank(etCheckKeywords.getText().toString())) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a valid license, saving is blocked once another enabled mailbox exists; the
        // mailbox being saved, already stored by a successful test or in edit mode, is not counted.
        // This applies in edit mode too.
        if (monitoredEmailDao.countEnabled(this) >= (monitoredEmail != null && monitoredEmail.isEnable() ? 2 : 1) &&
                !LicenseManager.isLicenseValid(this)) {
            // Example: editing an enabled mailbox while one other is enabled gives a count of 2
            // against a limit of 2, so without a license the save is refused.
            Toast.makeText(this, R.string.w_warning_no_license, Toast.LENGTH_LONG).show();
            return;
        }

        checkOptions.setCheckInterval(checkMailInterval);
        // Records the second of the minute (0 to 59) at which the options were saved.
        checkOptions.setCheckSeconds(Calendar.getInstance().get(Calendar.SECOND));
        checkOptions.setSkipBigEmail(cbSkipBigEmail.isChecked());
        checkOptions.setSkipMinSizeInMb(Integer.parseInt(etSkipBigEmailSize.getText().toString().trim()));
        checkOptions.setOnlyFromAdddress(cbCheckFromAddress.isChecked());
        checkOptions.setFromAddress(etCheckFromAddress.getText().toString().trim());
        checkOptions.setOnlyKeywords(cbCheckKeywords.isChecked());
        checkOptions.setKeywords(etCheckKeywords.getText().toString().trim());

        // Saving comes before scheduling, so monitoredEmail is non-null and carries the new
        // options when its alarm is set.
        saveMonitoredEmail();

        // Edit mode calls cancelAndSet with the App instance, while create mode calls set; both
        // use the system AlarmManager.
        if (editMode) {
            AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            monitoredEmail.cancelAndSet((App) getApplication(), this, mAlarmManager);
        } else {
            AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            monitoredEmail.set(this, mAlarmManager);
        }

        DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_create_email_success, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int index) {
                // Only index 0 closes the screen; any other choice leaves the user on step three.
                if (index == 0) {
                    finish();
                }
            }
        });
    }

    public void doRealCancelCreateEmail(View view) {
        finish();
    }

    /**
     * Leaves step one after three checks: the address format, the iCloud rule and, in create mode
     * only, that the address is not already stored. It picks a recommended type when none is
     * ticked and adapts the step-two headers to the type. It pre-fills the user name and server
     * settings, then swaps the panels.
     */
    public void showCreateEmailDetail(View view) {
        if (!EmailSender.isValidEmail(etEmailAddr.getText().toString().trim())) {
            Toast.makeText(this, R.string.w_valid_email_txt, Toast.LENGTH_LONG).show();
            return;
        }

        if (!isValidIcloudCheckType()) {
            Toast.makeText(this, R.string.w_please_input_correct_info, Toast.LENGTH_LONG).show();
            return;
        }

        // Lookups use the trimmed, lower-cased address, the same form saveMonitoredEmail stores.
        currentEmail = etEmailAddr.getText().toString().trim().toLowerCase();
        if (!editMode && monitoredEmailDao.getEmail(this, currentEmail) != null) {
            //the email is already monitored
            Toast.makeText(this, R.string.w_exist_email_in_db, Toast.LENGTH_LONG).show();
            return;
        }

        KeyboardUtils.hideKeyboard(this);

        //check whether user select a check type or not.
        if (rgCheckMailType.getCheckedRadioButtonId() == -1) {
            loadRecommendedCheckType();
        }

        // Every section is reset to the POP3/IMAP layout first, so an earlier OAuth choice does
        // not leave the server fields hidden.
        tvMailHostAndPortHeader.setVisibility(View.VISIBLE);
        tvAdvHostAndPortDesc.setVisibility(View.VISIBLE);
        tvAdvHostAndPortExpand.setVisibility(View.VISIBLE);
        rlUserNameAndPassword.setVisibility(View.VISIBLE);
        tvMailUsernameAndPasswdHeader.setVisibility(View.VISIBLE);
        rlGmailOauth.setVisibility(View.GONE);

        if (rgCheckMailType.getCheckedRadioButtonId() == rbCheckByPop3.getId()) {
            //Pop3
            tvMailHostAndPortHeader.setText(R.string.w_mail_pop3_host_address_and_port);
            tvMailUsernameAndPasswdHeader.setText(R.string.w_mail_pop3_username_and_password);

        } else if (rgCheckMailType.getCheckedRadioButtonId() == rbCheckByImap.getId()) {
            //IMAP
            tvMailHostAndPortHeader.setText(R.string.w_mail_imap_host_address_and_port);
            tvMailUsernameAndPasswdHeader.setText(R.string.w_mail_imap_username_and_password);

        } else if (rgCheckMailType.getCheckedRadioButtonId() == rbCheckByOauthGmail.getId()) {
            //OAuth Gmail
            tvMailHostAndPortHeader.setVisibility(View.GONE);
            tvAdvHostAndPortDesc.setVisibility(View.GONE);
            tvAdvHostAndPortExpand.setVisibility(View.GONE);
            rlUserNameAndPassword.setVisibility(View.GONE);
            tvMailUsernameAndPasswdHeader.setVisibility(View.GONE);
            rlGmailOauth.setVisibility(View.VISIBLE);

            showGoogleAccountName();

        } else {
            // Reached when no type is ticked even after loadRecommendedCheckType; the user stays
            // on step one.
            DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_please_select_email_type, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int index) {

                }
            });
            return;
        }

        // In create mode the user name defaults to the full address, before the server fields are
        // auto-filled.
        if (!editMode) {
            etEmailUserName.setText(currentEmail);
        }
        // Shows the address in the host info line in both modes.
        tvMailHostAddrInfo2.setText(currentEmail);
        autoFillServerSettings(currentEmail);

        rlCreateEmail1.setVisibility(View.GONE);
        rlCreateEmail2.setVisibility(View.VISIBLE);
    }

    public void onGotoStep3(View view) {
        // Continuing without a verified test needs confirmation with index 0; a stored request
        // that is already verified goes straight on.
        if (monitoredEmail == null || !monitoredEmail.getCer().isVerified()) {
            DialogUtils.showConfirmDialogByResId(this, R.string.w_title, R.string.w_warning_no_test_verity_configuration, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int index) {
                    if (index == 0) {
                        goToStep3();
                    }
                }
            });
        } else {
            goToStep3();
        }
    }

    public void onClickGoogleOAuth(View view) {
        // Shows the address the user is expected to sign in with; only index 0 starts
        // GmailHelper's sign-in.
        DialogUtils.showConfirmDialog(this,
                getString(R.string.w_title),
                String.format(getString(R.string.w_open_google_oauth_txt), currentEmail),
                new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int index) {
                        if (index == 0) {
                            GmailHelper.startSignIn(EditMonitoredEmailActivity.this);
                        }
                    }
                });
    }

    /**
     * Builds a fresh CheckEmailRequest with the selected type and validates either the POP3/IMAP
     * fields or the Google account. Only when validation passes does it start the asynchronous
     * test. A failed validation returns before any connection attempt.
     */
    public void doRealCreateEmail(View view) {
        tvEmailWarning.setVisibility(View.GONE);
        btnFeedbackError.setVisibility(View.GONE);

        checkRequest = new CheckEmailRequest();
        checkRequest.setCheckType(getSelectedCheckType());
        // Field validation applies only to the two server-based types; the OAuth type is checked
        // against the signed-in account instead.
        if (checkRequest.getCheckType().equals("POP3") || checkRequest.getCheckType().equals("IMAP")) {
            if (!checkRequestFields()) {
                return;
            }

        } else if (checkRequest.getCheckType().equals("OAuth Gmail")) {
            if (!checkGoogleAccount()) {
                return;
            }
        }

        // The connection test runs off the main thread on Schedulers.io(); its result and any error
        // come back on the main thread, where the views are updated.
        Observable.create(new ObservableOnSubscribe() {
                              @Override
                              public void subscribe(ObservableEmitter emitter) throws Exception {
                                  // Emits one Boolean and never calls onComplete; an exception
                                  // thrown by the test is routed to onError by Observable.create.
                                  emitter.onNext(checkConnection(checkRequest));
                              }
                          }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe runs on the subscribing thread, here the main thread of the
                        // click, before the background work starts, so the progress dialog appears
                        // at once.
                        showProgressDialog();
                    }

                    // A helper outside the Observer interface: true goes to handleVerifySuccess,
                    // false to showVerifyError with an empty message and no Throwable.
                    public void onResult(Boolean result) {
                        if (result) {
                            handleVerifySuccess();
                        } else {
                            showVerifyError("", null);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception message becomes the error text, and the exception itself
                        // supplies the stack trace shown in the warning.
                        showVerifyError(e.getMessage(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Inserts or updates the mailbox: it reuses monitoredEmail when set, otherwise looks the
     * address up. Only when neither gives a record does it create an enabled one with a creation
     * time. Both paths attach the current checkRequest and checkOptions. It runs after a
     * successful test and again from onClickFinish with the final options.
     */
    private void saveMonitoredEmail() {
        if (monitoredEmail == null) {
            // The lookup makes a record saved by an earlier test on this screen be updated rather
            // than inserted a second time.
            monitoredEmail = monitoredEmailDao.getEmail(this, etEmailAddr.getText().toString().trim().toLowerCase());
        }
        if (checkOptions == null) {
            // Guarantees the record never stores null options, even when saved straight after a
            // test in create mode.
            checkOptions = CheckNewEmailOptions.defaultValue();
        }

        if (monitoredEmail == null) {
            monitoredEmail = new MonitoredEmail();

            monitoredEmail.setCer(checkRequest);
            monitoredEmail.setCreateTime(System.currentTimeMillis());
            monitoredEmail.setEnable(true);
            monitoredEmail.setEmail(etEmailAddr.getText().toString().trim().toLowerCase());

            monitoredEmail.setCeo(checkOptions);

            monitoredEmailDao.saveEmail(this, monitoredEmail);

        } else {
            // Existing records get the current request and options and an update time, but keep
            // their creation time and enabled flag.
            monitoredEmail.setCer(checkRequest);
            monitoredEmail.setCeo(checkOptions);
            monitoredEmail.setLastUpdateTime(System.currentTimeMillis());

            monitoredEmailDao.updateEmail(this, monitoredEmail);
        }
    }
}
