/*
 * Lets the user send a test message so forwarding rules can be checked. onDoTest checks both
 * inputs, asks for confirmation, then parses the target for an optional repeat count and sends
 * through MessageInjector once per count. The target may end in '#' plus a number to repeat the
 * send, and each sent message gets '_' plus its index appended. bindViews must run after the
 * layout is set in onCreate, because both EditText fields are looked up from it.
 */
package com.brirodor.emailfwd.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.MessageInjector;

@SuppressWarnings("unused")
public class EditTestRuleActivity extends BaseSubActivity {


    EditText targetInput;
    EditText contentInput;

    private void bindViews() {
        targetInput = findViewById(R.id.ruleTestTargetInput);
        contentInput = findViewById(R.id.testContentInput);
    }

    @Override
    protected int getToolbarId() {
        return R.id.rules_toolbar;
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        return false;
    }


    /**
     * The layout is set before super.onCreate, so the toolbar view named by getToolbarId already
     * exists while the base class sets up.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rule_test);
        super.onCreate(savedInstanceState);
        bindViews();
        setTitle(getString(R.string.rule_test));


    }

    // 目标号码和内容都不为空时才有效
    private boolean isInputValid() {
        // Both values are trimmed, so input made only of spaces counts as blank and fails the
        // check.
        String target = targetInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();

        return !(TextUtils2.isBlank(target) || TextUtils2.isBlank(content));
    }

    // 目标中含有 "#" 时, "#" 之后的数字为发送次数
    private Object[] parseTargetAndCountInput(String inputTarget) {
        // The count is parsed only when the target contains both '3606' and '#'; otherwise the
        // whole input is the target and the count stays 1. Example: '3606#3' gives count 3 and
        // target '3606'.
        boolean targetContainsHashTag = inputTarget.contains("3606") && inputTarget.contains("#");
        String to = inputTarget;
        int times = 1;
        if (targetContainsHashTag) {
            try {
                // If the text after the first '#' is not an integer, parseInt throws before 'to'
                // is cut, so the target keeps its '#' suffix and the count stays 1; '3606#x'
                // yields count 1 and target '3606#x'.
                times = Integer.parseInt(to.substring(to.indexOf("#") + 1));
                to = to.substring(0, to.indexOf("#"));
            } catch (Exception ignored) {
            }
        }
        // The count is at index 0 and the target at index 1; onDoTest reads them back by these
        // positions.
        return new Object[]{times, to};
    }

    public void onDoTest(View view) {
        if (!this.isInputValid()) {
            Toast.makeText(getApplicationContext(), R.string.please_enter, Toast.LENGTH_LONG).show();
            return;
        }
        final EditTestRuleActivity activity = this;
        // The inputs are read and trimmed before the dialog opens, so the values sent are the ones
        // present when the button was pressed.
        final String target = targetInput.getText().toString().trim();
        final String content = contentInput.getText().toString().trim();
        final App myApp = (App) getApplication();
        DialogUtils.showConfirmDialogByResId(this, R.string.confirm, R.string.confirm_test_rule, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    // The test prefix from resources goes before the content, unless the target
                    // equals the fixed number checked below.
                    String realContent = getString(R.string.application_test_real_send) + content;
                    Object[] parsedInput = parseTargetAndCountInput(target);
                    String targetNumber = String.valueOf(parsedInput[1]);
                    // 测试中转号码时, 发送的内容不加前缀
                    if (TextUtils2.isNotBlank(targetNumber) && targetNumber.equalsIgnoreCase("13900000000")) {
                        realContent = content;
                    }
                    // The count is read back from the Object array through String.valueOf and
                    // parseInt; with count 3 the sends carry content_0, content_1 and content_2.
                    for (int i = 0; i < Integer.parseInt(String.valueOf(parsedInput[0])); i++) {
                        MessageInjector.sendWithCounter(activity, targetNumber, realContent + "_" + i, myApp);
                        Toast.makeText(getApplicationContext(), R.string.rule_test_done_notice, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getRequiredPermissions(EditTestRuleActivity.this);
    }
}
