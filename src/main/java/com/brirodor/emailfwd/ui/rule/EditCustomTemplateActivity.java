package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.CustomTemplateRule;

/**
 * Edits the forward template of a rule. The template comes in and goes back as CustomTemplateRule
 * JSON under "ruleCustomTemplateString".
 */
public class EditCustomTemplateActivity extends BaseSubActivity {
    private static Gson gson = new Gson();
    private EditText etTemplate;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_custom_template);
        super.onCreate(savedInstanceState);
        etTemplate = findViewById(R.id.et_custom_template);
        TextView tvKeys = findViewById(R.id.tv_custom_template_keys);
        tvKeys.setText(CustomTemplateRule.KEY_PHONENUMBER + " " + CustomTemplateRule.KEY_CONTACTNAME + " "
                + CustomTemplateRule.KEY_CONTENT + " " + CustomTemplateRule.KEY_RECVDATETIME);
        String json = getIntent().getStringExtra("ruleCustomTemplateString");
        String template = CustomTemplateRule.toDesc(this, json);
        etTemplate.setText(template != null ? template
                : CustomTemplateRule.KEY_PHONENUMBER + ":" + CustomTemplateRule.KEY_CONTENT);
        setTitle(getString(R.string.custom_template_title));
    }

    public void onSaveCustomTemplate(View view) {
        String template = etTemplate.getText().toString();
        if (TextUtils2.isBlank(template)) {
            Toast.makeText(getApplicationContext(), R.string.custom_template_hint, Toast.LENGTH_LONG).show();
            return;
        }
        CustomTemplateRule rule = new CustomTemplateRule();
        rule.setTemplate(template);
        Intent data = new Intent();
        data.putExtra("ruleCustomTemplateString", gson.toJson(rule));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
