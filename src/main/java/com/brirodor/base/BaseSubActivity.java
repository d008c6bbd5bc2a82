/*
 * Base for secondary screens: after BaseActivity's setup it plays a slide-in transition, wires an
 * up arrow, reads the startWithoutHome extra and can run two MessageFilter checks. Subclasses must
 * set their content view before calling super.onCreate, because a non-zero getToolbarId is looked
 * up with findViewById here. Each failed check shows an error dialog that finishes the activity on
 * any answer.
 */
package com.brirodor.base;

import app.callback.MessageFilter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brirodor.base.utils.DialogUtils;

abstract public class BaseSubActivity extends BaseActivity {

    private boolean startWithoutHome;

    /**
     * Both check hooks default to false, so a non-null getConditionChecker does nothing until a
     * subclass turns the matching check on.
     */
    protected boolean requiresAccessCheck() {
        return false;
    }

    protected boolean requiresAuthorizationCheck() {
        return false;
    }

    private void requireAccess(MessageFilter conditionChecker) {
        if (requiresAccessCheck() && !conditionChecker.canHandle(this)) {
            DialogUtils.showConfirmDialogByResId(this, R.string.error, R.string.error_no_handle_permission, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {
                    finish();
                }
            });
        }
    }

    private void requireAuthorization(MessageFilter conditionChecker) {
        if (requiresAuthorizationCheck() && !conditionChecker.canShow(this)) {
            DialogUtils.showConfirmDialogByResId(this, R.string.error, R.string.error_no_show_permission, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_from_right3, R.anim.slide_out_to_left);
        // Zero means no toolbar in the layout; the framework action bar, if any, then only gets
        // its home button enabled.
        if (getToolbarId() != 0) {
            Toolbar toolbar = findViewById(getToolbarId());
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        } else {
            if (getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(true);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            startWithoutHome = intent.getBooleanExtra("startWithoutHome", false);
        }

        if (getConditionChecker() != null) {
            // Authorization is checked before access; when both fail, two error dialogs are
            // opened.
            requireAuthorization(getConditionChecker());
            requireAccess(getConditionChecker());
        }
    }

    protected abstract int getToolbarId();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    protected MessageFilter getConditionChecker() {
        return null;
    }
}
