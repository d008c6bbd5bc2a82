package com.brirodor.emailfwd.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.misc.DisclosureActivity;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.LockSettings;

/**
 * The launcher: the privacy disclosure until it is agreed, then the lock password when the lock is
 * on, then the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.isPrivacyAgreed(this)) {
            startActivity(new Intent(this, DisclosureActivity.class));
            finish();
        } else if (LockSettings.isLockEnabled(this)) {
            askLockPassword();
        } else {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void askLockPassword() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.lock_password_title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    if (LockSettings.checkLockPassword(this, input.getText().toString())) {
                        openMain();
                    } else {
                        Toast.makeText(this, R.string.lock_password_wrong, Toast.LENGTH_LONG).show();
                        askLockPassword();
                    }
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> finish())
                .show();
    }
}
