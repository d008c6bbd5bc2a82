package com.brirodor.emailfwd.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.EmailSender;

/**
 * The subject and body template of forwarded e-mails (EmailSender.saveEmailTemplate), or the
 * default template.
 */
public class EditEmailFwdTemplateActivity extends BaseSubActivity {
    private CheckBox cbUseDefault;
    private EditText etSubject;
    private EditText etContent;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email_fwd_template);
        super.onCreate(savedInstanceState);
        cbUseDefault = findViewById(R.id.cb_use_default_email_template);
        etSubject = findViewById(R.id.et_email_template_subject);
        etContent = findViewById(R.id.et_email_template_content);
        cbUseDefault.setChecked(EmailSender.useDefaultTemplate(this));
        etSubject.setText(EmailSender.getTemplateSubject(this));
        etContent.setText(EmailSender.getTemplateContent(this));
        setTitle(getString(R.string.email_template_title));
    }

    public void onSaveEmailTemplate(View view) {
        boolean useDefault = cbUseDefault.isChecked();
        String subject = etSubject.getText().toString().trim();
        String content = etContent.getText().toString();
        if (!useDefault && (TextUtils2.isBlank(subject) || TextUtils2.isBlank(content))) {
            Toast.makeText(getApplicationContext(), R.string.email_template_hint, Toast.LENGTH_LONG).show();
            return;
        }
        EmailSender.saveEmailTemplate(this, useDefault, content, subject);
        Toast.makeText(getApplicationContext(), R.string.changed_successfully, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
