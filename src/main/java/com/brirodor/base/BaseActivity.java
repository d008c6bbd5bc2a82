/*
 * Common base for the app's activities: on creation it requests the permissions a subclass lists
 * through getRequiredPermissions, then may restart into MainActivity with a stored language.
 * Dexter reports the result through the listener methods. They call the onPermissionsGranted or
 * onPermissionsDenied hook and, unless a subclass turns it off, offer the app settings screen.
 */
package com.brirodor.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.LanguageUtil;

import java.util.List;

abstract public class BaseActivity extends AppCompatActivity implements MultiplePermissionsListener {

    /**
     * Set when the user answers the denied-permissions dialog; subclasses reset it through
     * clearNeedsRefresh.
     */
    private boolean needsRefresh;

    // Language redirect is applied only once per process
    private static boolean firstLaunch = true;

    /**
     * Hook called once Dexter reports every requested permission granted; empty by default.
     */
    protected void onPermissionsGranted() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askForPermissions(getRequiredPermissions());
        redirectForLanguage();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // Goes on with the request without showing a rationale first.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            onPermissionsGranted();
        } else {
            onPermissionsDenied();
            // shouldPromptSettings returns true unless overridden, so by default every denial
            // shows this dialog.
            if (shouldPromptSettings()) {
                DialogUtils.showConfirmDialogByResId(this, R.string.error, R.string.required_permissions_denied, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // Any answer marks the activity for refresh; only choice index 0 also
                        // opens the settings screen.
                        markNeedsRefresh(BaseActivity.this);
                        if (which == 0) {
                            openAppSettings();
                        }
                    }
                });
            }
        }
    }

    public void askForPermissions(String... permissions) {
        PermissionUtils.requestPermissions(this, this, permissions);
    }

    private void redirectForLanguage() {
        String lang = SettingsStore.getInstance(this).getValue(this, "lang");
        // A blank stored value leaves firstLaunch true, so a language saved later still triggers
        // one redirect in a later activity's onCreate.
        if (TextUtils2.isNotBlank(lang) && firstLaunch) {
            LanguageUtil.setLanguageAndRestart(this, lang, MainActivity.class);
            firstLaunch = false;
        }
    }

    protected void clearNeedsRefresh() {
        this.needsRefresh = false;
    }

    static void markNeedsRefresh(BaseActivity activity) {
        activity.setNeedsRefresh();
    }

    private void setNeedsRefresh() {
        this.needsRefresh = true;
    }

    protected abstract String[] getRequiredPermissions();

    protected void onPermissionsDenied() {
    }


    protected void openAppSettings() {
        // Opens the system details page for this app's own package, where the user can grant
        // denied permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    protected boolean shouldPromptSettings() {
        return true;
    }
}
