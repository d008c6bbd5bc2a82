package com.brirodor.emailfwd.ui.email;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.SendMailRequest;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.SmtpUtils;

/**
 * The e-mail sender settings: the user's own SMTP server or the service's mail relay. The keys are
 * the ones EmailSender and SmtpUtils read.
 */
public class EditEmailActivity extends BaseSubActivity {
    private CheckBox cbByCloud;
    private EditText etHost;
    private EditText etPort;
    private CheckBox cbSsl;
    private CheckBox cbNoAuth;
    private EditText etUser;
    private EditText etPassword;
    private EditText etMailFrom;
    private CheckBox cbByText;
    private CheckBox cbWifiOnly;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email);
        super.onCreate(savedInstanceState);
        setTitle(R.string.h1_email_settings_title);
        cbByCloud = (CheckBox) findViewById(R.id.cbEmailFwdByCloud);
        etHost = (EditText) findViewById(R.id.etSmtpHost);
        etPort = (EditText) findViewById(R.id.etSmtpPort);
        cbSsl = (CheckBox) findViewById(R.id.cbSmtpSsl);
        cbNoAuth = (CheckBox) findViewById(R.id.cbSmtpNoAuth);
        etUser = (EditText) findViewById(R.id.etSmtpUserName);
        etPassword = (EditText) findViewById(R.id.etSmtpPassword);
        etMailFrom = (EditText) findViewById(R.id.etSmtpMailFrom);
        cbByText = (CheckBox) findViewById(R.id.cbEmailFwdByText);
        cbWifiOnly = (CheckBox) findViewById(R.id.cbEmailWifiOnly);

        String[] credentials = EmailSender.getSmtpCredentials(this);
        cbByCloud.setChecked(EmailSender.isCloudForwardingOn(this));
        etHost.setText(get("DB_SMTP_HOSTADDR"));
        etPort.setText(get("DB_SMTP_HOSTADDR_PORT"));
        cbSsl.setChecked(Boolean.parseBoolean(get("DB_SMTP_SSL")));
        cbNoAuth.setChecked(Boolean.parseBoolean(get("DB_SMTP_NOAUTH")));
        etUser.setText(credentials[0]);
        etPassword.setText(credentials[1]);
        etMailFrom.setText(get("DB_SMTP_MAIL_FROM"));
        cbByText.setChecked(EmailSender.isTextForwardingOn(this));
        cbWifiOnly.setChecked(EmailSender.isWifiForwardingOn(this));
    }

    private String get(String key) {
        return SettingsStore.getInstance(this).getValue(this, key);
    }

    private void put(String key, String value) {
        SettingsStore.getInstance(this).putValue(this, key, value);
    }

    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    /** Own SMTP needs a host, a numeric port and, unless the server needs no login, user and password. */
    private boolean isSmtpComplete() {
        return TextUtils2.isNotBlank(text(etHost)) && text(etPort).matches("\\d+")
                && (cbNoAuth.isChecked() || (TextUtils2.isNotBlank(text(etUser)) && TextUtils2.isNotBlank(text(etPassword))));
    }

    public void onSaveEmail(View v) {
        if (!cbByCloud.isChecked() && !isSmtpComplete()) {
            Toast.makeText(this, R.string.h1_smtp_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        put("DB_EMAIL_FWDBYCLOUD_SWITCH", String.valueOf(cbByCloud.isChecked()));
        put("DB_SMTP_HOSTADDR", text(etHost));
        put("DB_SMTP_HOSTADDR_PORT", text(etPort));
        put("DB_SMTP_SSL", String.valueOf(cbSsl.isChecked()));
        put("DB_SMTP_NOAUTH", String.valueOf(cbNoAuth.isChecked()));
        put("EMAIL_SMTP_USER_NAME", text(etUser));
        put("EMAIL_SMTP_USER_PASSWD", text(etPassword));
        put("DB_SMTP_MAIL_FROM", text(etMailFrom));
        put("DB_EMAIL_FWDBYTEXT_SWITCH", String.valueOf(cbByText.isChecked()));
        put("FWD_BY_EMAIL_WIFI", String.valueOf(cbWifiOnly.isChecked()));
        SmtpUtils.clearSmtpConfig();
        Toast.makeText(this, R.string.h1_saved, Toast.LENGTH_SHORT).show();
    }

    /** Sends a test mail with the values on the screen, to the sender address, off the main thread. */
    public void onTestEmail(View v) {
        if (!isSmtpComplete()) {
            Toast.makeText(this, R.string.h1_smtp_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        final String host = text(etHost);
        final int port = Integer.parseInt(text(etPort));
        final boolean noAuth = cbNoAuth.isChecked();
        final boolean ssl = cbSsl.isChecked();
        final String user = text(etUser);
        final String password = text(etPassword);
        final String from = TextUtils2.isNotBlank(text(etMailFrom)) ? text(etMailFrom) : user;
        final SendMailRequest req = new SendMailRequest();
        req.setTo(from);
        req.setSubject(getString(R.string.h1_test_subject));
        req.setBody(getString(R.string.h1_test_body));
        req.setRealBody(getString(R.string.h1_test_body));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    EmailSender.sendViaSmtpHost(EditEmailActivity.this, host, port, noAuth, user, password, req, ssl, from);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String result = error == null ? getString(R.string.h1_test_ok) : getString(R.string.h1_test_failed, error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditEmailActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
