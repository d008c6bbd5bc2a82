/*
 * Lets the user write one dynamic replace rule, try it on a sample text, and return it to the
 * screen that opened it. The rule is a "from" pattern that must hold the "(dynamic_content)" token
 * exactly once, plus a "to" pattern. The "replaceFrom" and "replaceTo" extras fill the fields and
 * are kept as the old rule. Test and save both call readInputs and then validateRule before
 * acting. Save returns the new values, and the old ones when present, in a result Intent.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.misc.EditHelpActivity;
import com.brirodor.emailfwd.utils.RegexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brirodor.base.utils.TextUtils2;

/**
 * 编辑动态替换规则界面 Activity
 */
public class EditReplaceRuleDynamicActivity extends BaseSubActivity {
    private static Gson gson = new Gson();

    private EditText fromEdit;
    private EditText toEdit;
    private EditText sampleEdit;
    private TextView resultView;

    /**
     * These hold the trimmed text from readInputs, and validateRule and runTest read only these,
     * so readInputs must run before either.
     */
    private String fromPattern;
    private String toPattern;
    private String sampleText;
    /**
     * These hold the rule the screen opened with and stay null when it was started with no extras.
     */
    private String oldFromPattern;
    private String oldToPattern;

    /**
     * RegexUtils turns fromPattern and its token into a regex, and the whole sample must match it,
     * since matches() is used rather than find(). The matcher then goes with toPattern to
     * replaceDynamicContent, and a blank result shows msg_no_replace instead of text.
     */
    private void runTest() {
        resultView.setText("");

        String fromPatternDynamic = RegexUtils
                .buildDynamicPattern("(dynamic_content)", fromPattern);

        if (TextUtils2.isBlank(fromPatternDynamic)) {
            Toast.makeText(this, R.string.msg_rule_from_is_blank, Toast.LENGTH_LONG).show();
            return;
        } else {
            Pattern p = Pattern.compile(fromPatternDynamic);
            Matcher matcher = p.matcher(sampleText);
            if (matcher.matches()) {
                Toast.makeText(this, R.string.msg_rule_replace_pattern_valid, Toast.LENGTH_SHORT).show();

                String replaceText = RegexUtils
                        .replaceDynamicContent(matcher, sampleText, toPattern);
                if (TextUtils2.isNotBlank(replaceText)) {
                    resultView.setText(replaceText);
                } else {
                    resultView.setText(getString(R.string.msg_no_replace));
                }
            } else {
                Toast.makeText(this, R.string.msg_rule_replace_pattern_invalid, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void initialize() {
        findViews();
        loadIntentExtras();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadIntentExtras() {
        // The old values are read only when extras exist; a missing key gives null, which later
        // keeps onSave from returning old values.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().size() > 0) {
            String fromStr = getIntent().getStringExtra("replaceFrom");
            String toStr = getIntent().getStringExtra("replaceTo");

            oldFromPattern = fromStr;
            oldToPattern = toStr;

            fromEdit.setText(fromStr);
            toEdit.setText(toStr);
        }
    }

    private void findViews() {
        fromEdit = findViewById(R.id.replace_rule_edit_from);
        toEdit = findViewById(R.id.replace_rule_edit_to);
        sampleEdit = findViewById(R.id.replace_rule_edit_sample);
        resultView = findViewById(R.id.replace_rule_result);
    }

    /**
     * The rule passes only with a non-blank from and to, one token, and other text beside it. For
     * example, "Code: (dynamic_content)" passes, while "(dynamic_content)" alone is rejected.
     * "(dynamic_content)x(dynamic_content)" is also rejected, because indexOf gives 0 but
     * lastIndexOf gives 18.
     */
    private boolean validateRule(boolean isForTest) {
        boolean valid = false;
        if (!TextUtils2.isBlank(fromPattern) && !TextUtils2.isBlank(toPattern)) {
            boolean check = true;
            // A blank sample only fails a test run, and it shows no toast here; the caller shows
            // the general message.
            if (isForTest && TextUtils2.isBlank(sampleText)) {
                check = false;
            }
            if (check) {
                // 必须且只能有一个动态替换 token
                int fromFirst = fromPattern.indexOf("(dynamic_content)");
                int fromLast = fromPattern.lastIndexOf("(dynamic_content)");

                // 只能有一个动态替换 token
                if (fromFirst != -1 && fromLast == fromFirst) {
                    if (!fromPattern.equals("(dynamic_content)")) {
                        valid = true;
                    } else {
                        Toast.makeText(this, R.string.msg_rule_replace_from_pattern_empty, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.msg_rule_replace_dynamic_pattern_invalid, Toast.LENGTH_LONG).show();
                }
            }
        }

        return valid;
    }

    private void readInputs() {
        fromPattern = fromEdit.getText().toString().trim();
        toPattern = toEdit.getText().toString().trim();
        sampleText = sampleEdit.getText().toString().trim();
    }

    @SuppressWarnings("unused")
    public void onClickInputDynamicKey(View view) {
        // The selection can be -1 when there is none, so it is clamped to 0. Taking min and max
        // handles a selection dragged backwards. The arguments 0 and 17 copy the whole
        // 17-character token, and with an empty selection the token goes in at the cursor.
        int selStart = Math.max(fromEdit.getSelectionStart(), 0);
        int selEnd = Math.max(fromEdit.getSelectionEnd(), 0);

        fromEdit.getText().replace(
                Math.min(selStart, selEnd),
                Math.max(selStart, selEnd),
                "(dynamic_content)",
                0,
                17);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_replace_dynamic);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.replace_dynamic_rule));

        initialize();
    }

    @SuppressWarnings("unused")
    public void onSave(View view) {
        readInputs();

        // Saving passes false, so an empty sample does not block it.
        if (!validateRule(false)) {
            Toast.makeText(this, R.string.msg_rule_must_not_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent result = new Intent();
            result.putExtra("replaceFrom", fromPattern);
            result.putExtra("replaceTo", toPattern);

            // record old rule if editing rule
            if (oldFromPattern != null && oldToPattern != null) {
                result.putExtra("oldReplaceFrom", oldFromPattern);
                result.putExtra("oldReplaceTo", oldToPattern);
            }
            setResult(RESULT_OK, result);
            finish();
        }

    }

    @SuppressWarnings("unused")
    public void onShowHelp(View view) {
        String helpTitle = getString(R.string.help_how_to_replace_rule);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", helpTitle);
        intent.putExtra("helpContentResId", R.string.html_help_replace_rule);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    public void onTest(View view) {
        readInputs();

        if (!validateRule(true)) {
            Toast.makeText(this, R.string.msg_rule_must_not_empty,
                    Toast.LENGTH_LONG).show();
        } else {
            runTest();
        }
    }

}
