/*
 * Shows the settings as a single text string that can be copied out or pasted back in. The "mode"
 * extra picks the layout. Export fills the field from SettingsBackup.exportSettingsString and
 * hides restore and paste; import clears the field and hides copy. Restoring runs
 * SettingsBackup.importSettings on an IO thread with the trimmed field text. applySettings then
 * runs on the main thread and either saves the result or asks the user to log in first. Opening
 * the screen marks the backup/restore trial as used, which EditBackupRestoreSettingsActivity
 * checks.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ClipboardUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.BackupSettings;
import com.brirodor.emailfwd.ui.account.EditLoginActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.DeviceUtils;
import com.brirodor.emailfwd.utils.SettingsBackup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Observable;

public class EditBackupStringActivity extends BaseSubActivity {

    /**
     * The four fields are filled by ButterKnife.bind in onCreate and cleared by the binding's
     * unbind.
     */
    @BindView(R.id.et_backupContent)
    EditText etBackupContent;
    @BindView(R.id.btn_paste)
    TextView btnPasteString;
    @BindView(R.id.btn_copy)
    TextView btnCopyString;
    @BindView(R.id.btn_restore)
    TextView btnRestore;

    private void loadContent() {
        String mode = getIntent().getStringExtra("mode");

        // A null mode counts as export. A mode other than "backup" or "restore" changes nothing,
        // so all three buttons stay visible and the field keeps its layout text.
        if (mode == null || mode.equals("backup")) {
            // The export runs on the IO scheduler and the text is set on the main thread. RxJava 2
            // turns a null emission into onError, so a null export is only logged and the field is
            // left unchanged.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> objectEmitter) {
                    objectEmitter.onNext(SettingsBackup.exportSettingsString(EditBackupStringActivity.this));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                public void handleContent(String o) {
                    etBackupContent.setText(o);
                }

                @Override
                public void onNext(Object o) {
                    handleContent((String) o);
                }

                @Override
                public void onError(Throwable throwable) {
                    AppLogger.logError("", throwable);
                }

                @Override
                public void onComplete() {

                }
            });
            // These buttons are hidden at once, before the asynchronous export has delivered its
            // string.
            btnRestore.setVisibility(View.GONE);
            btnPasteString.setVisibility(View.GONE);
        } else if (mode.equals("restore")) {
            etBackupContent.setText("");
            btnCopyString.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind needs the content view in place, so it runs after setContentView; both
        // run before super.onCreate.
        setContentView(R.layout.activity_edit_backup_string);
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        loadContent();
        setTitle(getString(R.string.title_backup_restore_string));

        // Runs on every open, in either mode, so from now on the settings screen applies its trial
        // checks.
        AppUtils.markVipFuncTried(this, "VIP_FUNC_BACKUPRESTORE");
    }

    /**
     * Copies only after confirmation (button 0), and trims surrounding whitespace first.
     */
    @OnClick(R.id.btn_copy)
    public void onClickCopy() {
        DialogUtils.showConfirmDialog(this, getString(R.string.title_confirm), getString(R.string.hint_copy_string_content), new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int whichButton) {
                if (whichButton == 0) {
                    ClipboardUtils.copyText(EditBackupStringActivity.this, etBackupContent.getText().toString().trim());
                    Toast.makeText(EditBackupStringActivity.this, R.string.hint_content_copyed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @OnClick(R.id.btn_paste)
    public void onClickPaste() {
        // setText replaces the whole field with the clipboard text rather than inserting it at the
        // cursor.
        etBackupContent.setText(ClipboardUtils.getClipboardText(this));
    }

    @OnClick(R.id.btn_restore)
    public void onClickRestore() {
        // Blank input never reaches the confirmation dialog.
        if (TextUtils2.isBlank(etBackupContent.getText().toString())) {
            Toast.makeText(this, R.string.hint_input_string_to_restore, Toast.LENGTH_LONG).show();
            return;
        }

        DialogUtils.showConfirmDialogByResId(this, R.string.title_confirm, R.string.prompt_restore_from_string_confirm, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int whichButton) {
                if (whichButton != 0) {
                    return;
                }
                // Exceptions from importSettings, and a null result, both arrive in onError, which
                // shows the same failure toast that applySettings can lead to.
                Observable.create(new ObservableOnSubscribe<BackupSettings>() {
                    @Override
                    public void subscribe(ObservableEmitter<BackupSettings> objectEmitter) {
                        // The text is read when the subscription runs, so edits made while the
                        // dialog was open are included.
                        objectEmitter.onNext(SettingsBackup.importSettings(EditBackupStringActivity.this, etBackupContent.getText().toString().trim()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void handleSettings(BackupSettings settings) {
                        if (applySettings(settings)) {
                            Toast.makeText(EditBackupStringActivity.this, R.string.hint_restore_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(EditBackupStringActivity.this, R.string.hint_restore_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSettings((BackupSettings) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toast.makeText(EditBackupStringActivity.this, R.string.hint_restore_failed, Toast.LENGTH_LONG).show();
                        AppLogger.logError("", throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Returns false for null settings. It also returns false when the settings contain a web rule
     * and the device isn't logged in; in that case it offers to open EditLoginActivity, so the
     * user sees both the login prompt and the failure toast. Otherwise it returns
     * SettingsBackup.backupSettings's result.
     */
    private Boolean applySettings(BackupSettings settings) {
        if (settings != null) {
            if (SettingsBackup.hasWebRule(this, settings) && !DeviceUtils.isLoggedIn(this)) {
                DialogUtils.showConfirmDialogByResId(this, R.string.title_confirm, R.string.hint_add_login_tips, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int whichButton) {
                        if (whichButton == 0) {
                            Intent data = new Intent(EditBackupStringActivity.this, EditLoginActivity.class);
                            startActivity(data);
                            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        }
                    }
                });
                return false;
            } else {
                return SettingsBackup.backupSettings(this, settings);
            }
        } else {
            return false;
        }
    }
}
