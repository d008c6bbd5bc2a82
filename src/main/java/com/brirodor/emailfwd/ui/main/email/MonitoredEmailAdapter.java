/*
 * Backs the monitored-email list: it loads every MonitoredEmail from the database and draws each
 * one as a row with server details, schedule and success statistics. Row buttons and a long-press
 * options dialog lead to edit, toggle, check-now, clear-records and delete actions. Actions that
 * change state first pass a confirmation dialog, whose id handleAction turns into delete (1),
 * toggle (2) or open-editor (3). Delete and record clearing run on an RxJava io thread, and the
 * list is changed only on the main thread afterwards. The host activity must be set before any
 * dialog, toast or intent.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.ui.main.checkstatlogs.CheckStatLogsActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.SuccessRecordStore;

import app.dialog.ThemedDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class MonitoredEmailAdapter extends BaseAdapter {
    /**
     * Static, so one DAO is shared by every adapter instance; each read and write passes the
     * current activity as context.
     */
    private static MonitoredEmailDao emailDb = new MonitoredEmailDao();
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Activity activity;
    /**
     * Raw list of MonitoredEmail rows in display order. reload replaces it wholesale, a finished
     * delete shrinks it in place, and a null list counts as zero rows.
     */
    private List emails = null;
    /**
     * The order of these labels fixes the positions that handleEmailOption dispatches on, so
     * inserting or reordering a label shifts every action after it.
     */
    private ArrayList actionLabels;

    /**
     * Builds the option labels and does the first load, logging the loaded count (0 when the DAO
     * returns null).
     */
    public MonitoredEmailAdapter(Activity activity) {
        this.activity = activity;
        if (actionLabels == null) {
            actionLabels = new ArrayList();
            actionLabels.add(activity.getString(R.string.copy_email_opt));
            actionLabels.add(activity.getString(R.string.edit_email));
            actionLabels.add(activity.getString(R.string.tog_email));
            actionLabels.add(activity.getString(R.string.check_now));
            actionLabels.add(activity.getString(R.string.save_proc_in_bkg));
            actionLabels.add(activity.getString(R.string.del_email));
        }
        emails = emailDb.getAllEmails(activity);
        AppLogger.logDebugIfOnline(this.activity, "got monitored email count: " + (emails == null ? 0 : emails.size()));
    }

    /**
     * Marks the email for an immediate check through setNow, then tells the user with a long
     * toast.
     */
    private void setNowAndToast(MonitoredEmail monitoredEmail) {
        monitoredEmail.setNow(activity);
        Toast.makeText(activity, R.string.started_check_email, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the email's success records from SuccessRecordStore and does nothing else; the
     * constant true only feeds the Rx emitter.
     */
    private Boolean saveEmail(MonitoredEmail monitoredEmail) {
        SuccessRecordStore.getInstance().removeMonitoredEmail(activity, monitoredEmail);
        return true;
    }

    /**
     * Clears success records, then drops the email from the latest-time map and the database.
     * Does not touch or redraw the list itself.
     */
    private Boolean saveEmailAndRefresh(MonitoredEmail monitoredEmail) {
        saveEmail(monitoredEmail);
        this.deleteEmail(monitoredEmail);
        return true;
    }

    /**
     * Clears success records on an io thread, then shows the saving toast on the main thread. The
     * row stays in the list and is not redrawn here, so its counters change only at the next
     * redraw.
     */
    private void saveInBackground(final MonitoredEmail monitoredEmail) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Boolean response = saveEmail(monitoredEmail);
                emitter.onNext(response);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean response) {
                        onSaved(response);
                    }

                    void onSaved(Boolean response) {
                        Toast.makeText(activity, R.string.saving_in_background, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An exception thrown by the store call arrives here and is only logged;
                        // no toast is shown.
                        AppLogger.logError("", throwable);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


    /**
     * Delete path. On an io thread it clears the success records, the latest-time map entry and
     * the database row; then, on the main thread, it removes the email from the list, redraws and
     * broadcasts that the rules changed. The list is touched only on the main thread because
     * getView reads it there.
     */
    private void saveAndBroadcast(final MonitoredEmail monitoredEmail) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Boolean response = saveEmailAndRefresh(monitoredEmail);
                emitter.onNext(response);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean response) {
                        onSaved(response);
                    }

                    void onSaved(Boolean response) {
                        // Removes the same object that was drawn, so the row disappears without a
                        // database reload.
                        emails.remove(monitoredEmail);
                        notifyDataSetChanged();
                        BroadcastHelper.sendBroadcast(activity, "com.example.wozhuan3.RULES_CHANGED");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the row stays in the list and no broadcast is sent.
                        AppLogger.logError("", throwable);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Options dialog state. initDialog replaces all three on every showOptionsDialog call, so each
     * long press gets a fresh dialog.
     */
    Dialog dialog;
    ArrayAdapter dialogAdapter;
    ListView listView;

    /**
     * The adapter starts empty; showOptionsDialog fills it with the action labels.
     */
    private void initDialog() {
        dialog = new ThemedDialog(activity);
        dialog.setContentView(R.layout.monitored_email_sub_content_options);
        listView = dialog.findViewById(R.id.lv_options);
        dialogAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, android.R.id.text1);
        listView.setAdapter(dialogAdapter);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.email_to_monitor);
    }

    /**
     * Positions follow actionLabels: 1 edits, 2 asks to toggle, 3 asks to check now, 4 asks to
     * save in background and 5 asks to delete. Any other position (0, copy), or a null email,
     * does nothing.
     */
    private void handleEmailOption(MonitoredEmail monitoredEmail, int optionPosition) {
        if (monitoredEmail == null) {
            return;
        }
        switch (optionPosition) {
            case 1: {
                openEditor(monitoredEmail);
            }
            break;
            // Example: tapping position 5 shows confirm id 1, and OK there calls handleAction(1),
            // which deletes through saveAndBroadcast.
            case 5: {
                //show confirm de dialog
                showConfirmDialog(1, monitoredEmail);
            }
            break;
            case 2: {
                //show confirm toggle dialog
                showConfirmDialog(2, monitoredEmail);
            }
            break;
            case 3: {
                //check email now
                confirmSetNow(3, monitoredEmail);
            }
            break;
            case 4: {
                //save proc now
                confirmSaveInBackground(4, monitoredEmail);
            }
            break;
        }

    }

    /**
     * Asks for confirmation first, then marks the email for an immediate check.
     */
    private void confirmSetNow(final int choiceEmailUpdate, final MonitoredEmail monitoredEmail) {
        DialogUtils.showConfirmDialogByResId(activity, R.string.alert_title, R.string.confirm_check_email, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    //users pressed OK
                    setNowAndToast(monitoredEmail);
                }
            }
        });
    }


    /**
     * Asks for confirmation first, then clears the email's success records in the background.
     */
    private void confirmSaveInBackground(final int choiceEmailUpdate, final MonitoredEmail monitoredEmail) {
        DialogUtils.showConfirmDialogByResId(activity, R.string.alert_title, R.string.confirm_bkg_update, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                if (choice == 0) {
                    //users pressed OK
                    saveInBackground(monitoredEmail);
                }
            }
        });
    }

    /**
     * Builds a new options dialog for this email. With a null email the option list stays empty,
     * so nothing can be tapped.
     */
    private void showOptionsDialog(final MonitoredEmail monitoredEmail) {
        initDialog();
        dialogAdapter.clear();
        if (monitoredEmail != null) {
            for (String option : (ArrayList<String>) actionLabels) {
                dialogAdapter.add(option);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                handleEmailOption(monitoredEmail, position);
                // Dismisses the options dialog after dispatching; any confirmation dialog opened
                // by the action is separate and stays up.
                dialog.dismiss();
            }
        });
        // An exception from show is caught and becomes an error toast instead of propagating out
        // of the click handler.
        try {
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        // A null list, from a DAO that returned nothing, counts as zero rows.
        return emails == null ? 0 : emails.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list passes one, so every text, visibility and listener
        // below is set again on each bind. Otherwise a recycled row would keep the previous
        // email's text and click targets.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.monitored_email_sub_content_item, null);
        }
        EmailDetailView view = (EmailDetailView) convertView.findViewById(R.id.email_info);
        TextView tvTitle = view.getTvEmailManageTitle();
        TextView tvDisplay = view.getTvMonitoredEmailDesc();
        TextView tvSaveInfo = view.getTvMonitoredEmailContent();
        TextView tvCommitInfo = view.getTvMonitoredEmailStatus();
        View btnEdit = view.getBtnManage();
        View btnDelete = view.getBtnDel();
        View btnCheckNow = view.getBtnCheckNow();
        View btnCheckHistory = view.getBtnCheckHistory();
        view.getBtnFwdHistory();
        View btnVerifyNow = view.getBtnVerifyNow();

        // The position indexes emails directly; getCount bounds it.
        final MonitoredEmail email = (MonitoredEmail) this.emails.get(position);

        // Detail text, buttons and listeners are set only when the email and these two text views
        // exist; the title further down is set in every case.
        if (email != null && tvSaveInfo != null && tvDisplay != null) {
            tvDisplay.setText(email.getEmail());
            // 0 means no next check. It stays 0 when getNext returns null or throws, and the row
            // then shows the not-set text.
            long nextTime = 0;
            try {
                Calendar nextCalendar = email.getNext(convertView.getContext());
                nextTime = nextCalendar != null ? nextCalendar.getTimeInMillis() : 0;
            } catch (Exception e) {
                AppLogger.logError("", e);
            }

            long lastSuccessTime = SuccessRecordStore.getInstance().getLastSuccessfulTime(convertView.getContext(), email.getEmail());
            int lastSuccessId = SuccessRecordStore.getInstance().getLastSuccessfulId(convertView.getContext(), email.getEmail());
            int successCount = SuccessRecordStore.getInstance().getTotalSuccessCount(convertView.getContext(), email.getEmail());

            // Fills email_desc_info in this order: host, port, user name, check interval, next
            // check time, last success time, last success id and success count. Example: a
            // lastSuccessTime of 0 prints the never text instead of a date.
            tvSaveInfo.setText(Html.fromHtml(String.format(convertView.getContext().getString(R.string.email_desc_info),
                    email.getCer().getTheHost(),
                    String.valueOf(email.getCer().getThePort()),
                    email.getCer().getUserName(),
                    String.valueOf(email.getCeo().getCheckInterval()),
                    nextTime > 0 ? DateTimeUtils.formatFullDateTime(convertView.getContext(), nextTime) : convertView.getContext().getString(R.string.not_set),
                    lastSuccessTime > 0 ? DateTimeUtils.formatFullDateTime(convertView.getContext(), lastSuccessTime) : convertView.getContext().getString(R.string.never),
                    String.valueOf(lastSuccessId),
                    String.valueOf(successCount))));

            // Verified accounts show check-now and hide verify; unverified ones show verify, which
            // opens the editor, and hide check-now.
            if (email.getCer().isVerified()) {
                // 已验证
                tvCommitInfo.setText(Html.fromHtml(String.format(convertView.getContext().getString(R.string.validate_success))));
                btnVerifyNow.setVisibility(View.GONE);
                btnCheckNow.setVisibility(View.VISIBLE);
            } else {
                // 未验证
                tvCommitInfo.setText(Html.fromHtml(String.format(convertView.getContext().getString(R.string.validate_fail))));
                btnVerifyNow.setVisibility(View.VISIBLE);
                btnCheckNow.setVisibility(View.GONE);
            }

            // A tap on the card opens the editor. The long-press handler returns true, which
            // consumes the event, so a long press does not also fire this tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openEditor(email);
                    } catch (Exception e) {
                        AppLogger.logError("", e);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOptionsDialog(email);
                    return true;
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsDialog(email);
                }
            });

            // The delete button goes straight to the delete confirmation, the same one that option
            // position 5 reaches.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(1, email);
                }
            });

            btnCheckNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSetNow(3, email);
                }
            });

            btnVerifyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor(email);
                }
            });

            // Passes the address under the emailId key, the same key openEditor uses.
            btnCheckHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去历史的检查界面
                    Intent intent = new Intent(activity, CheckStatLogsActivity.class);
                    intent.putExtra("emailId", email.getEmail());
                    activity.startActivity(intent);
                }
            });
        }

        //设置主标题
        if (email != null && !email.isEnable()) {
            // A disabled email gets a red title and the unchecked icon; an enabled one, and a null
            // email, gets black and the checked icon. The colours are opaque ARGB values.
            tvTitle.setText(activity.getString(R.string.email_disabled));
            tvTitle.setTextColor(0xffff0000);
            view.setIvTitleImageResId(R.drawable.unchecked);
        } else {
            tvTitle.setText(activity.getString(R.string.email_enabled));
            view.setIvTitleImageResId(R.drawable.checked);
            tvTitle.setTextColor(0xff000000);
        }

        return convertView;
    }

    public void deleteEmail(MonitoredEmail emailToDel) {
        // Order: the DB_LATEST_EMAIL_TIME entry keyed by address, then the database row. It runs
        // off the main thread, so the caller removes the email from the list and redraws it.
        // 1.从map里删除对应邮箱的数据
        SettingsStore.getInstance(activity).removeMapEntry(activity, "DB_LATEST_EMAIL_TIME", emailToDel.getEmail());
        // 2.从数据库删除
        emailDb.deleteEmail(activity, emailToDel);
    }

    /**
     * Flips the flag on the passed object, persists it and redraws. The shown callers pass an
     * object taken from emails, so the row changes without a reload.
     */
    public void toggleEnable(MonitoredEmail emailToClone) {
        emailToClone.setEnable(!emailToClone.isEnable());
        emailDb.updateEmail(activity, emailToClone);
        notifyDataSetChanged();
    }

    /**
     * Runs after OK in showConfirmDialog: 1 deletes in the background, 2 toggles and 3 opens the
     * editor, and any other id does nothing. Each case shows the saving toast at once, before any
     * background work finishes.
     */
    protected void handleAction(int i, MonitoredEmail email) {
        switch (i) {
            case 1: {
                saveAndBroadcast(email);
                Toast.makeText(activity, R.string.saving_in_background, Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {
                toggleEnable(email);
                Toast.makeText(activity, R.string.saving_in_background, Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                openEditor(email);
                Toast.makeText(activity, R.string.saving_in_background, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * The editor finds the email by the address in the emailId extra.
     */
    public void openEditor(MonitoredEmail email) {
        Intent intent = new Intent(activity, EditMonitoredEmailActivity.class);
        intent.putExtra("emailId", email.getEmail());
        activity.startActivity(intent);
    }


    public void refresh() {
        reload();
    }

    /**
     * Lets the fragment point the adapter at its current host, since all dialogs, toasts and
     * intents here use this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a confirmation that cannot be cancelled by tapping outside it. Id 1 shows the delete
     * text, and id 2 shows disable or enable to match the current flag. Other ids get no message.
     * OK forwards the same id to handleAction.
     */
    public void showConfirmDialog(final int confirmId, final MonitoredEmail entry) {
        AlertDialog confirm = new AlertDialog.Builder(activity).create();
        confirm.setCancelable(false);
        switch (confirmId) {
            case 1: {
                confirm.setMessage(activity.getString(R.string.confirm_del_email) + "--" + entry.getEmail());
            }
            break;
            case 2: {
                if (entry.isEnable()) {
                    confirm.setMessage(activity.getString(R.string.disable_email) + "--" + entry.getEmail());
                } else {
                    confirm.setMessage(activity.getString(R.string.enable_email) + "--" + entry.getEmail());
                }
            }
            break;
        }
        confirm.setTitle(R.string.alert_title);
        confirm.setButton(activity.getString(R.string.ok), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("EmailZhuan", "you confirm ok");
                handleAction(confirmId, entry);
                dialog.dismiss();
            }
        });
        confirm.setButton2(activity.getString(R.string.cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.i("EmailZhuan", "you confirm cancel");
                dialogInterface.dismiss();
            }
        });
        confirm.show();
    }

    /**
     * 从数据库重新加载邮箱列表并刷新
     */
    public void reload() {
        // Replaces the list with a fresh database read and redraws, picking up edits made on other
        // screens.
        emails = emailDb.getAllEmails(activity.getBaseContext());
        notifyDataSetChanged();
    }


}
