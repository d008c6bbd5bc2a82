/*
 * Lets the user manage settings backups. Two checkboxes save the daily and before-exit backup
 * flags to SettingsStore. The buttons either open EditBackupStringActivity in "backup" or
 * "restore" mode, or run SettingsBackup's backup or restore directly after a network check. A
 * direct restore fetches a string through a callback, parses it as BackupSettings JSON with a
 * Base64 fallback, and applies it. onCreate fills the controls first. Then, if the license is
 * invalid and the backup/restore trial flag is set, it shows a dialog that closes the screen;
 * EditBackupStringActivity.onCreate is what sets that flag.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.BackupSettings;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.Base64Util;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.TaskCallback;

import app.service.LogUtil;

public class EditBackupRestoreSettingsActivity extends BaseSubActivity {
    /**
     * One Gson instance is shared by every instance of this activity, and Gson instances may be
     * used from several threads.
     */
    static Gson gson = new Gson();

    /**
     * Reads three SettingsStore keys and mirrors them into the UI. Each checkbox writes its key
     * back as the string "true" or "false" on every change.
     */
    private void initSettings() {
        String value = SettingsStore.getInstance(this).getValue(this, "BACKUP_LASTTIME");
        String lastTimeStr;

        // With no stored BACKUP_LASTTIME the label keeps its layout text. A stored value that
        // isn't a decimal long makes parseLong throw out of initSettings.
        if (value != null) {
            lastTimeStr = DateTimeUtils.formatFullDateTime(this, Long.parseLong(value));
            TextView tvBackupLastTime = findViewById(R.id.tvBackupLastTime);

            if (tvBackupLastTime != null) {
                tvBackupLastTime.setText(lastTimeStr);
            } else {
                tvBackupLastTime.setText(R.string.hint_backup_never);
            }
        }

        String dailyBackup = SettingsStore.getInstance(this).getValue(this, "BACKUP_DAILY");
        CheckBox cbSubDaily = findViewById(R.id.cb_subDailyBackup);

        // Boolean.parseBoolean accepts only "true", ignoring case, so "TRUE" checks the box while
        // "1" or "yes" leave it unchecked.
        if (dailyBackup != null && Boolean.parseBoolean(dailyBackup)) {
            cbSubDaily.setChecked(true);
        } else {
            cbSubDaily.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the stored state
        // neither writes it back nor shows the saved toast.
        cbSubDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance(EditBackupRestoreSettingsActivity.this).putValue(EditBackupRestoreSettingsActivity.this, "BACKUP_DAILY", String.valueOf(isChecked));
                Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.hint_save_settings_complete, Toast.LENGTH_SHORT).show();
            }
        });

        // dailyBackup is reused here to hold the BACKUP_BEFORE_EXIT value.
        dailyBackup = SettingsStore.getInstance(this).getValue(this, "BACKUP_BEFORE_EXIT");
        CheckBox cbSubBeforeExit = findViewById(R.id.cb_subBeforeExitBackup);

        if (dailyBackup != null && Boolean.parseBoolean(dailyBackup)) {
            cbSubBeforeExit.setChecked(true);
        } else {
            cbSubBeforeExit.setChecked(false);
        }
        // Attached after the initial state for the same reason; otherwise opening the screen with
        // the flag on would call registerBackupBeforeExit.
        cbSubBeforeExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance(EditBackupRestoreSettingsActivity.this).putValue(EditBackupRestoreSettingsActivity.this, "BACKUP_BEFORE_EXIT", String.valueOf(isChecked));
                // Only checking registers. Unchecking stores "false" and calls nothing else here,
                // and the tips toast shows either way.
                if (isChecked) {
                    SettingsBackup.registerBackupBeforeExit(EditBackupRestoreSettingsActivity.this);
                }
                Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.hint_backup_before_exit_tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Returns true only for a non-pro channel whose VIP_FUNC_BACKUPRESTORE trial is already marked
     * as tried, so pro builds and first-time users skip the check.
     */
    @Override
    protected boolean requiresAuthorizationCheck() {
        if (AppUtils.isProChannel(this)) {
            return false;
        }
        if (!AppUtils.isVipFuncTried(this, "VIP_FUNC_BACKUPRESTORE")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initSettings, which looks up its views with findViewById
        // and would get null without it.
        setContentView(R.layout.activity_edit_backup_restore);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.menu_backup_restore));

        initSettings();

        // The expiry dialog appears over the already populated screen. The listener ignores
        // whichButton, so any choice finishes the activity.
        if (!LicenseManager.isLicenseValid(this) && AppUtils.isVipFuncTried(this, "VIP_FUNC_BACKUPRESTORE")) {
            DialogUtils.showConfirmDialogByResId(this, R.string.title_confirm, R.string.hit_free_use_expired, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int whichButton) {
                    EditBackupRestoreSettingsActivity.this.finish();
                }
            });
        }
    }

    /**
     * Opens the string screen in export mode; EditBackupStringActivity treats a missing mode and
     * "backup" the same way.
     */
    public void onBackupNow(View v) {
        Intent data = new Intent(this, EditBackupStringActivity.class);

        data.putExtra("mode", "backup");
        startActivity(data);
    }

    /**
     * Direct backup: refuses without a network, then asks for confirmation and calls
     * SettingsBackup.backupNow only when the dialog reports button 0.
     */
    public void onBackupNow1(final View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.hint_no_network, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirmDialog(this, getString(R.string.title_confirm), getString(R.string.prompt_replace_backup_confirm), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int whichButton) {
                if (whichButton == 0) {
                    LogUtil.logInfo("backup now");
                    SettingsBackup.backupNow(v.getContext());
                }
            }
        });
    }

    /**
     * Opens the string screen in import mode, where the text field starts empty and the copy
     * button is hidden.
     */
    public void onRestoreNow(View v) {
        Intent data = new Intent(this, EditBackupStringActivity.class);

        data.putExtra("mode", "restore");
        startActivity(data);
    }

    /**
     * Direct restore with the same network check and button-0 confirmation, handing off to
     * restoreBackup through startRestore.
     */
    public void onRestoreNowOld(final View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.hint_no_network, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirmDialog(this, getString(R.string.title_confirm), getString(R.string.prompt_restore_from_backup_confirm), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int whichButton) {
                if (whichButton == 0) {
                    startRestore(EditBackupRestoreSettingsActivity.this, v);
                }
            }
        });
    }

    /**
     * Stops early when App reports the app disabled. Otherwise it starts
     * SettingsBackup.restoreSettings, and every exception inside onSuccess ends in the same
     * failure toast as onError.
     */
    private void restoreBackup(final View v) {
        if (App.isDisabled(v.getContext())) {
            Toast.makeText(v.getContext(), R.string.hint_naig_app_disabled, Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.logInfo("restore now");

        Toast.makeText(v.getContext(), R.string.hint_fetch_backup_process, Toast.LENGTH_SHORT).show();
        // Captured because inside the anonymous TaskCallback, this refers to the callback rather
        // than the activity.
        final EditBackupRestoreSettingsActivity activity = this;
        SettingsBackup.restoreSettings(this, new TaskCallback() {
            @Override
            public void onSuccess(String item) {
                try {
                    Toast.makeText(activity, R.string.hint_fetch_backup_complete, Toast.LENGTH_SHORT).show();
                    BackupSettings e;

                    // A string that doesn't parse as BackupSettings JSON is retried after Base64
                    // decoding; if that also throws, the exception reaches the outer catch.
                    try {
                        e = gson.fromJson(item, BackupSettings.class);
                    } catch (Exception ignored) {
                        // fall back to the Base64-encoded form
                        e = gson.fromJson(Base64Util.decodeBase64(item), BackupSettings.class);
                    }
                    // Gson returns null for empty input instead of throwing, so this sends that
                    // case down the shared failure path.
                    if (e == null) {
                        throw new Exception();
                    }

                    // Applies the parsed settings and only then calls LoginState.register with
                    // true. A throw from either call skips the completion toast.
                    SettingsBackup.backupSettings(v.getContext(), e);
                    LoginState.getInstance().register(v.getContext(), true);
                    Toast.makeText(activity, R.string.hint_restore_complete, Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    AppLogger.logError(e1.getMessage(), e1);
                    Toast.makeText(activity, R.string.hint_restore_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.logError(e.getMessage(), e);
                Toast.makeText(v.getContext(), R.string.hint_restore_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Forwards to the private restoreBackup for the confirmation listener in onRestoreNowOld.
     */
    static void startRestore(EditBackupRestoreSettingsActivity edit, View v) {
        edit.restoreBackup(v);
    }
}
