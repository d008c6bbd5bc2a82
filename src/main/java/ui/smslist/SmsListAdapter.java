/*
 * Backs a ListView of incoming and outgoing SMS items, including their network variants, by
 * binding each row and offering long-press action menus and an optional multi-select mode. Data
 * arrives in pages. reloadData clears the anchor and replaces the list, while loadMoreSms anchors
 * on the last item and appends; both read on an io thread and pass the array to applyLoadedSms on
 * the main thread. applyLoadedSms shows the raw items at once through onMoreLoaded, then fills
 * forward states off the main thread and merges the same items again through showMoreSms and
 * onSmsLoaded. oldestSms carries the anchor between these steps, and progressDialog is shared by
 * showLoading and every dismiss path.
 */
package ui.smslist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.ISMS;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MessageOut;
import com.brirodor.emailfwd.domain.NetMessageIn;
import com.brirodor.emailfwd.domain.NetMessageOut;
import com.brirodor.emailfwd.domain.SimcardInfo;
import com.brirodor.emailfwd.tasks.SmsDeleteTask;
import com.brirodor.emailfwd.ui.misc.DebugFwdActivity;
import com.brirodor.emailfwd.ui.misc.FwdSMSActivity;
import com.brirodor.emailfwd.ui.misc.NewMessageDetailActivity;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.CallRecorder;
import com.brirodor.emailfwd.utils.ClipboardHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.FwdByNetPushUtils;
import com.brirodor.emailfwd.utils.FwdStatusUpdater;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.SmsRepository;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.brirodor.emailfwd.utils.WebhookUtils;
import com.brirodor.emailfwd.utils.WxForwarder;

import app.service.LogUtil;
import app.service.UrlConstants;
import app.dialog.ThemedDialog;
import app.sms.MessageStateView;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows are never enabled as list items, so every tap and long press is handled by listeners that
 * getView attaches to the row's own child views.
 */
public class SmsListAdapter extends BaseAdapter {
    /**
     * Pattern with a 24-hour HH field; SimpleDateFormat keeps mutable state in the one static
     * instance.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds ISMS objects and stays null until the first load, so getCount reports 0 until then; a
     * load with no anchor replaces it, and a load with an anchor grows it.
     */
    private List smsList = null;
    private Context context;
    /**
     * This field and the row view fields after it, down to extraLayout, are overwritten by getView
     * with the views of the row being bound, so outside getView they point at whichever row was
     * bound last.
     */
    private TextView fromText;
    private TextView inBodyText;
    private TextView inTimeText;
    private TextView outTimeText;
    private TextView outBodyText;
    private TextView toText;
    /**
     * When true, getView shows each row's checkbox layout.
     */
    private boolean selectMode = false;
    private CheckBox selectBox;
    /**
     * Maps a message id to a Boolean checked flag; getView treats a missing entry as unchecked.
     */
    private Map selectedStates = new HashMap();
    /**
     * Flipped by toggleSelectAll after it writes the opposite value for every message.
     */
    private boolean allSelected = false;
    private RelativeLayout checkLayout;
    private TextView inFwdView;
    private TextView inExtraView;
    private TextView outFwdView;
    private TextView inStateView;
    private TextView outStateView;
    private TextView outTextView;
    private RelativeLayout inLayout;
    private RelativeLayout outLayout;
    private RelativeLayout extraLayout;
    private TextView netBadgeIn;
    private TextView netBadgeOut;
    private ImageView unreadIcon;
    private Activity activity;
    /**
     * Position in this list is the option index handled by onInMenuItem, so reordering entries
     * changes which action a label triggers.
     */
    private List<String> inMenuLabels;
    /**
     * Position in this list is the option index handled by onOutMenuItem.
     */
    private List<String> outMenuLabels;
    /**
     * Rebuilt by initPopup before each menu is shown, together with popupList and popupAdapter.
     */
    private Dialog popupDialog;
    private ListView popupList;
    private ArrayAdapter popupAdapter;
    /**
     * Set by reloadData and loadMoreSms; showLoading opens the progress dialog only when it is
     * true.
     */
    private boolean showProgress;
    /**
     * Opened by showLoading and closed by dismissProgress or applyLoadedSms, which both null it so
     * a second close does nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Paging anchor: null means a full reload that replaces smsList, and a message means older
     * items are appended after it.
     */
    private ISMS oldestSms;

    /**
     * Builds both menu label lists and a first popup, and starts with no selected messages.
     */
    public SmsListAdapter(Context context, BaseFragment baseFragment, Activity activity2) {
        this.activity = activity2;
        this.context = context;
        // On a new instance both label lists are still null, so both get built here; for example,
        // index 3 (gen_email) later leads to confirmForward.
        if (inMenuLabels == null) {
            inMenuLabels = new ArrayList();
            inMenuLabels.add(context.getString(R.string.action_copy));
            inMenuLabels.add(context.getString(R.string.action_to_other));
            inMenuLabels.add(context.getString(R.string.action_from_rule));
            inMenuLabels.add(context.getString(R.string.gen_email));
            inMenuLabels.add(context.getString(R.string.title_activity_debug));
            inMenuLabels.add(context.getString(R.string.action_resend_sms));
            inMenuLabels.add(context.getString(R.string.msg_detail));
        }
        if (outMenuLabels == null) {
            outMenuLabels = new ArrayList();
            outMenuLabels.add(context.getString(R.string.action_copy));
            outMenuLabels.add(context.getString(R.string.action_resend_sms));
            outMenuLabels.add(context.getString(R.string.action_from_rule));
            outMenuLabels.add(context.getString(R.string.action_to_rule));
        }
        initPopup();
        selectedStates.clear();
    }

    /**
     * Forwards an incoming message by hand after a rule check, and asks for confirmation when the
     * message was already processed.
     */
    private void confirmForward(final MessageIn smsIn) {
        // Runs before the rule check and before any dialog, so the message stays marked even when
        // the user declines.
        SmsForwardUtils.markManualForward(smsIn);
        if (SmsForwardUtils.shouldForwardByRule(context, smsIn, true)) {
            MessageProcessor processor = MessageProcessor.getInstance(context);
            // An unprocessed message is forwarded straight away; a processed one needs the user to
            // confirm forwarding again.
            boolean checked = processor.isProcessed(smsIn);
            if (!checked) {
                forwardMessage(smsIn);
            } else {
                DialogUtils.showConfirmDialogByResId(activity, R.string.app_name, R.string.msg_confirm_forward_again, new DialogUtils.OnChoiceListener() {
                    public void onChoice(int index) {
                        // Only choice 0 proceeds; any other choice leaves the message as it is.
                        if (index == 0) {
                            MessageProcessor messageProcessor = MessageProcessor.getInstance(context);
                            // The message is dispatched again before forwardMessage sends the
                            // change notification.
                            messageProcessor.dispatchMessage(smsIn);
                            forwardMessage(smsIn);
                        }
                    }
                });
            }
        } else {
            // No rule accepts this message, so the dialog only informs the user and its choice
            // does nothing.
            DialogUtils.showConfirmDialogByResId(activity, R.string.app_name, R.string.msg_fwd_rule_ignore, new DialogUtils.OnChoiceListener() {
                public void onChoice(int index) {
                }
            });
        }
    }

    /**
     * Needs activity to belong to an App application because of the cast; the success toast is
     * shown as soon as notifyMessageChanged returns.
     */
    private void forwardMessage(MessageIn messageIn) {
        SmsForwardUtils.notifyMessageChanged((App) activity.getApplication(), context, messageIn);
        Toast.makeText(activity, R.string.msg_fwd_success, Toast.LENGTH_LONG).show();
    }

    // hides the per-item state views, then lets the state view fill them for this message
    private void resetHolder(ItemViews itemViews, MessageIn messageIn) {
        // Each view is null-checked because findViewById returns null for ids the inflated layout
        // lacks; clearing these first stops a recycled row from keeping the previous message's
        // badges and child views.
        View view = itemViews.inFwdView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View view2 = itemViews.inExtraView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        View view3 = itemViews.outFwdView;
        if (view3 != null) {
            view3.setVisibility(View.GONE);
        }
        View view4 = itemViews.outTextView;
        if (view4 != null) {
            view4.setVisibility(View.GONE);
        }
        View view5 = itemViews.outStateView;
        if (view5 != null) {
            view5.setVisibility(View.GONE);
        }
        View view6 = itemViews.inStateView;
        if (view6 != null) {
            view6.setVisibility(View.GONE);
        }
        View view7 = itemViews.netBadgeIn;
        if (view7 != null) {
            view7.setVisibility(View.GONE);
        }
        View view8 = itemViews.netBadgeOut;
        if (view8 != null) {
            view8.setVisibility(View.GONE);
        }
        ViewGroup viewGroup = itemViews.fwdContainer;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        ViewGroup viewGroup2 = itemViews.extraLayout;
        if (viewGroup2 != null) {
            viewGroup2.removeAllViews();
        }
        ImageView imageView = itemViews.unreadIcon;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        // A new MessageStateView is made on every bind, so no state carries over between rows.
        MessageStateView messageStateView = new MessageStateView(context, itemViews, messageIn);
        messageStateView.bindStates();
    }

    /**
     * Rebuilds the popup, fills it with the incoming-message labels when the item at pos is
     * non-null, and maps the tapped entry to onInMenuItem.
     */
    private void showInMenu(final int pos) {
        initPopup();
        popupAdapter.clear();
        if (((ISMS) smsList.get(pos)) != null) {
            for (String menu : inMenuLabels) {
                popupAdapter.add(menu);
            }
        }
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos2, long id) {
                // pos is the long-pressed row; pos2 is the tapped label's index and is used as the
                // option number.
                onInMenuItem(pos, pos2);
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }

    /**
     * Same as showInMenu, but with the outgoing labels and onOutMenuItem.
     */
    private void showOutMenu(final int pos) {
        initPopup();
        popupAdapter.clear();
        if (((ISMS) smsList.get(pos)) != null) {
            for (String menu : outMenuLabels) {
                popupAdapter.add(menu);
            }
        }
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos2, long id) {
                onOutMenuItem(pos, pos2);
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }

    /**
     * Passes only the message id, under "debugMsgId", to the debug screen.
     */
    private void openDebug(ISMS sms) {
        Intent intent = new Intent(context, DebugFwdActivity.class);
        intent.putExtra("debugMsgId", sms.getMessageId());
        context.startActivity(intent);
    }

    /**
     * Passes the whole message under "smsIn"; a failure to start the activity is swallowed, so the
     * tap then does nothing.
     */
    private void openDetail(int pos) {
        Intent detailIntent = new Intent(context, NewMessageDetailActivity.class);
        ISMS sms = findSmsAt(pos);
        detailIntent.putExtra("smsIn", sms);
        try {
            context.startActivity(detailIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Attaches a long-press contact menu to the sender view, with number as the raw address rather
     * than the displayed name.
     */
    private void bindContactMenu(final TextView textView, final String number, final boolean isContact) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(view.getContext(), textView);
                popup.getMenuInflater().inflate(R.menu.menu_contacts, popup.getMenu());
                popup.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.menu_copy) {
                                    // The toast text is the success string followed by ":" and the
                                    // copied number.
                                    ClipboardHelper.copyToClipboard(context, number);
                                    String tips = context.getString(R.string.action_copy_success);
                                    tips += ":" + number;
                                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                                }

                                if (item.getItemId() == R.id.menu_add_contact) {
                                    // Uses the contacts app's show-or-create action on a tel: URI
                                    // with FORCE_CREATE set; NEW_TASK is set because the view's
                                    // context may not be an activity.
                                    Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + number));
                                    intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    view.getContext().startActivity(intent);
                                }
                                // Returns true for every item, so the menu click is always treated
                                // as consumed.
                                return true;
                            }
                        }
                );
                // a known contact needs no "add contact" entry
                if (isContact) {
                    popup.getMenu().removeItem(R.id.menu_add_contact);
                }
                popup.show();
                return true;
            }
        });
    }

    /**
     * A toast appears only when the copy reports success; a failed copy is silent.
     */
    private void copySms(ISMS smsIf) {
        boolean success = SmsForwardUtils.copyToClipboard(context, smsIf);
        if (success) {
            Toast.makeText(context, R.string.action_copy_sms_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After the user confirms with choice 0, opens the rule editor prefilled with the sender,
     * using UrlConstants.defaultFlag as the rule type.
     */
    private void addRuleFrom(final String from) {
        DialogUtils.showConfirmDialog(activity, null, context.getString(R.string.prompt_add_from_rule), new DialogUtils.OnChoiceListener() {
            public void onChoice(int index) {
                if (index == 0) {
                    Context currentContext = context;
                    if (currentContext != null) {
                        Intent fromIntent = new Intent(currentContext, EditRuleActivity.class);
                        fromIntent.putExtra("ruleType", UrlConstants.defaultFlag);
                        fromIntent.putExtra("ruleFrom", from);
                        context.startActivity(fromIntent);
                    }
                }
            }
        });
    }

    /**
     * Like addRuleFrom, but prefills both the sender and the recipient.
     */
    private void addRuleFromTo(final String from, final String to) {
        DialogUtils.showConfirmDialog(activity, null, context.getString(R.string.prompt_add_from_to_rule), new DialogUtils.OnChoiceListener() {
            public void onChoice(int index) {
                if (index == 0) {
                    Context currentContext = context;
                    if (currentContext != null) {
                        Intent fromToIntent = new Intent(currentContext, EditRuleActivity.class);
                        fromToIntent.putExtra("ruleType", UrlConstants.defaultFlag);
                        fromToIntent.putExtra("ruleFrom", from);
                        fromToIntent.putExtra("ruleTo", to);
                        context.startActivity(fromToIntent);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other two rule helpers, this passes rule type 3 and only the recipient address.
     */
    private void addRuleTo(final String to) {
        DialogUtils.showConfirmDialog(activity, null, context.getString(R.string.prompt_add_to_rule), new DialogUtils.OnChoiceListener() {
            public void onChoice(int index) {
                if (index == 0) {
                    Context currentContext = context;
                    if (currentContext != null) {
                        Intent toIntent = new Intent(currentContext, EditRuleActivity.class);
                        toIntent.putExtra("ruleType", 3);
                        toIntent.putExtra("ruleTo", to);
                        context.startActivity(toIntent);
                    }
                }
            }
        });
    }

    /**
     * Starts an SmsDeleteTask for the message after the user confirms with choice 0.
     */
    private void resendSms(final ISMS ismsObj) {
        DialogUtils.showConfirmDialogByResId(activity, R.string.app_name, R.string.msg_delete_resend, new DialogUtils.OnChoiceListener() {
            public void onChoice(int index) {
                if (index == 0) {
                    SmsDeleteTask smsDeleteTask = new SmsDeleteTask(ismsObj, context);
                    smsDeleteTask.start();
                }
            }
        });
    }

    /**
     * Runs on an io thread under reloadData and loadMoreSms; returns an empty array, never null,
     * when READ_SMS is missing or nothing was read, and a null anchor is passed through to
     * readSMSBefore.
     */
    private ISMS[] fetchOlderSms(ISMS anchor) {
        if (!PermissionUtils.hasAllPermissions(context, new String[]{Manifest.permission.READ_SMS})) {
            AppLogger.info(context, "permission not granted yet, load more sms task aborted");
            return new ISMS[0];
        }
        if (anchor != null) {
            AppLogger.info(context, "oldestSMS " + anchor.getBody() + "," + anchor.getOccurTime());
        }
        AppLogger.info(context, "start loading more sms...");
        List raw = SmsRepository.readSMSBefore(context, anchor);
        if (raw == null || raw.size() <= 0) {
            return new ISMS[0];
        }
        // Copies the raw list into a typed array of the same size, keeping the repository's order.
        ISMS[] list = new ISMS[raw.size()];
        raw.toArray(list);
        AppLogger.info(context, "end load more sms ");
        return list;
    }

    /**
     * Returns null for null or empty input; otherwise returns the same objects in the same order,
     * with states set only on MessageIn items. For example, [in, out, in] gives a three-item array
     * with states on the first and third.
     */
    private ISMS[] applyFwdStates(ISMS[] input) {
        List<ISMS> resultList = new ArrayList();
        if (input == null || input.length <= 0) {
            return null;
        }
        // The setting is read once per batch instead of once per message.
        boolean fwdState = isFwdNotifyOn();
        for (int idx = 0; idx < input.length; idx++) {
            ISMS target = input[idx];
            if (target instanceof MessageIn) {
                MessageIn messageIn = (MessageIn) target;
                Map states = buildFwdStates(messageIn, fwdState);
                // A null map means building the states failed, so the message keeps whatever
                // states it had.
                if (states != null) {
                    messageIn.setStates(states);
                }
            }
            resultList.add(target);
        }
        ISMS[] arr = new ISMS[resultList.size()];
        resultList.toArray(arr);
        return arr;
    }

    /**
     * With flag false the result is an empty map, and applyFwdStates still sets it; with flag true
     * it holds eight keys, one per forwarding channel.
     */
    private Map buildFwdStates(MessageIn currentIn, boolean flag) {
        try {
            Map map = new HashMap();
            if (flag) {
                map.put("fwd", SmsForwardUtils.getForwardedToNames(context, currentIn));
                map.put("fwdToWeb", WebForwardUtils.hasWebStatus(context, currentIn.getKey()));
                map.put("fwdToEmail", EmailSender.isNotTargetSent(context, currentIn));
                map.put("fwdWx", WxForwarder.matchedNumbersText(context, currentIn));
                map.put("fwdNet", FwdByNetPushUtils.getPendingTargetsString(context, currentIn));
                map.put("fwdToWzbot", FwdStatusUpdater.getSentTargets(context, currentIn));
                // The last argument selects the webhook kind: 2 for the Feishu key and 1 for the
                // Dingding key.
                map.put("fwdWebhookFeishu", WebhookUtils.isWebhookSentByKey(context, currentIn.getKey(), 2));
                map.put("fwdWebhookDingding", WebhookUtils.isWebhookSentByKey(context, currentIn.getKey(), 1));
            }
            return map;
        } catch (Exception ex) {
            AppLogger.error("", ex);
            return null;
        }
    }

    /**
     * Makes a fresh cancelable dialog whose list shows plain text rows from popupAdapter; callers
     * refill the adapter after each call.
     */
    private void initPopup() {
        popupDialog = new ThemedDialog(context);
        popupDialog.setContentView(R.layout.dialog_listbox);
        popupList = popupDialog.findViewById(R.id.listView);
        popupAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        popupList.setAdapter(popupAdapter);
        popupDialog.setCancelable(true);
        popupDialog.setTitle(R.string.title_active_menu);
    }

    /**
     * True only for the exact stored string "true"; null, "TRUE" or anything else yields false.
     */
    private boolean isFwdNotifyOn() {
        String previousFlag = SettingsStore.getInstance(context).getValue(context, "NOTIFY_FWDSMS_STATE");
        return previousFlag != null && previousFlag.equals("true");
    }

    /**
     * Merge step used after forward states are filled. An error only shows a long toast (duration
     * 1 is LENGTH_LONG); a null anchor replaces the list; otherwise matching items are removed and
     * re-appended. For example, [A,B,C] with payload [B,D] becomes [A,C,B,D], with matches found
     * through equals.
     */
    public void onSmsLoaded(ISMS anchor, List payload, Exception ex) {
        if (ex != null) {
            Log.e("EmailZhuan", ex.getMessage(), ex);
            Toast.makeText(context, context.getString(R.string.error_load_data), 1).show();
        } else if (anchor == null) {
            smsList = payload;
        } else if (payload != null) {
            if (payload.size() > 0) {
                smsList.removeAll(payload);
                smsList.addAll(payload);
            } else {
                AppLogger.info(context, "no new smsin to display.");
            }
        }
        // Runs in every branch, the error branch included, so the list always redraws.
        notifyDataSetChanged();
    }

    /**
     * Option numbers follow inMenuLabels. Options 2 and 3 cast to MessageIn, which holds because
     * this menu opens only from the incoming body view, visible just on MessageIn rows.
     */
    public void onInMenuItem(int index, int option) {
        ISMS sms = getSmsAt(index);
        if (sms == null) {
            return;
        }
        if (option == 0) {
            copySms(sms);
            LogUtil.logInfo("copy sms content");
        } else if (option == 1) {
            Intent forwardIntent = new Intent(context, FwdSMSActivity.class);
            forwardIntent.putExtra("sms", sms);
            context.startActivity(forwardIntent);
            LogUtil.logInfo("fwd a sms in smsin");
        } else if (option == 2) {
            addRuleFrom(((MessageIn) sms).getFromAddress());
        } else if (option == 3) {
            confirmForward((MessageIn) sms);
        } else if (option == 4) {
            openDebug(sms);
        } else if (option == 5) {
            resendSms(sms);
        } else if (option == 6) {
            openDetail(index);
        }
    }

    /**
     * Option numbers follow outMenuLabels: copy, resend, a from-and-to rule, a to rule.
     */
    public void onOutMenuItem(int position, int option) {
        ISMS outMessage = getSmsAt(position);
        if (outMessage == null) {
            return;
        }
        if (option == 0) {
            copySms(outMessage);
        } else if (option == 1) {
            resendSms(outMessage);
        } else if (option == 2) {
            addRuleFromTo(outMessage.getFromAddress(), outMessage.getToAddress());
        } else if (option == 3) {
            addRuleTo(outMessage.getToAddress());
        }
    }

    /**
     * Errors from dismiss are swallowed, and the reference is cleared so later calls return at
     * once.
     */
    public void dismissProgress(String label) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so it is copied into an ArrayList because smsList may
     * become this list and later grow.
     */
    public void showMoreSms(ISMS[] smss) {
        List raw = new ArrayList(Arrays.asList(smss));
        onSmsLoaded(oldestSms, raw, null);
    }

    /**
     * Opens an indeterminate, cancelable progress dialog only when showProgress is set; a failure
     * is logged and progressDialog is left unchanged.
     */
    public void showLoading() {
        if (showProgress) {
            try {
                progressDialog = ProgressDialog.show(context, context.getString(R.string.label_wait), context.getString(R.string.msg_load_inbox), true, true);
            } catch (Exception e2) {
                Log.e("EmailZhuan", e2.getMessage(), e2);
            }
        }
    }

    /**
     * Two-phase display: the raw items are shown at once, then the same objects are merged again
     * once their forward states are filled in.
     */
    public void applyLoadedSms(final ISMS[] payload) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
        // A growable copy, since onMoreLoaded may make it smsList and later calls add to it.
        final List raw = new ArrayList(Arrays.asList(payload));
        // the forward states are filled in off the main thread and shown once ready
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe() {
            public void subscribe(io.reactivex.ObservableEmitter apiEmitter) {
                apiEmitter.onNext(applyFwdStates(payload));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            public void onComplete() {
            }

            public void onError(Throwable throwable) {
                AppLogger.error("", throwable);
            }

            // Runs on the main thread; the merge uses oldestSms as it stands when this arrives.
            public void onNext(Object resultItem) {
                ISMS[] payload = (ISMS[]) resultItem;
                if (payload != null && payload.length > 0) {
                    showMoreSms(payload);
                }
            }

            public void onSubscribe(Disposable disposable) {
            }
        });
        // Runs right away, before the background pass finishes, so rows first appear without
        // forward states; with a null anchor this list replaces smsList.
        onMoreLoaded(oldestSms, raw, null);
    }

    /**
     * Writes the opposite of allSelected for every message, then flips the flag. For example, with
     * allSelected false, every id maps to true and allSelected becomes true.
     */
    public void toggleSelectAll() {
        if (smsList == null) {
            return;
        }
        Iterator it = smsList.iterator();
        while (it.hasNext()) {
            ISMS sms = (ISMS) it.next();
            selectedStates.put(sms.getMessageId(), Boolean.valueOf(!allSelected));
        }
        allSelected = !allSelected;
        notifyDataSetChanged();
    }

    /**
     * Only the context changes; menus and dialogs that use activity still use the old one.
     */
    public void setContext(Activity activity2) {
        this.context = activity2;
    }

    /**
     * Acts on inLayout and outLayout as last assigned by getView, so it must run after getView
     * copies the current row's views.
     */
    public void showInLayout() {
        RelativeLayout relativeLayout = inLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout2 = outLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setVisibility(View.GONE);
        }
    }

    public void showOutLayout() {
        RelativeLayout relativeLayout = inLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout2 = outLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list without touching oldestSms or the selection map.
     */
    public void setSmsList(List items) {
        this.smsList = items;
        notifyDataSetChanged();
    }

    /**
     * Rows show or hide their checkbox layout on the next bind.
     */
    public void setSelectMode(boolean isSelected) {
        this.selectMode = isSelected;
        notifyDataSetChanged();
    }

    /**
     * A full reload without a progress dialog.
     */
    public void refresh() {
        reloadData(false);
    }

    /**
     * Clearing oldestSms sends the read, onMoreLoaded and onSmsLoaded down their replace branches.
     */
    public void reloadData(boolean showLoading) {
        AppLogger.info(context, "updateData " + showLoading);
        showProgress = showLoading;
        oldestSms = null;
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe() {
            public void subscribe(io.reactivex.ObservableEmitter apiEmitter) {
                apiEmitter.onNext(fetchOlderSms(null));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            public void onComplete() {
            }

            public void onError(Throwable throwable) {
                dismissProgress(throwable.getMessage());
                AppLogger.error("", throwable);
            }

            public void onNext(Object resultItem) {
                ISMS[] payload = (ISMS[]) resultItem;
                // An empty read only closes the progress dialog; smsList keeps its old contents.
                if (payload == null || payload.length <= 0) {
                    dismissProgress("Empty SMS");
                } else {
                    applyLoadedSms(payload);
                }
            }

            // Called when subscribe runs, before the background read delivers, so the dialog is up
            // while the read is in progress.
            public void onSubscribe(Disposable disposable) {
                showLoading();
            }
        });
    }

    /**
     * Together with isEnabled, this disables list-level item clicks; the row's child views get
     * their own listeners instead.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        if (smsList == null) {
            return 0;
        }
        return smsList.size();
    }

    /**
     * Returns the boxed position, not the message; getSmsAt returns the message.
     */
    public Object getItem(int pos) {
        return Integer.valueOf(pos);
    }

    public long getItemId(int pos) {
        return (long) pos;
    }

    public boolean isEnabled(int pos) {
        return false;
    }

    /**
     * Binds one row from the shared msg_in_item layout, showing the incoming or outgoing part by
     * visibility.
     */
    public View getView(final int i, View child, ViewGroup parent) {
        // Without a context the given view is returned unchanged, and it may be null.
        if (this.context == null) {
            return child;
        }
        final ItemViews holder;
        View resultView = child;
        ISMS sms = null;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (child == null) {
            resultView = inflater.inflate(R.layout.msg_in_item, null);
            holder = new ItemViews();
            holder.inLayout = (RelativeLayout) resultView.findViewById(R.id.inLayout);
            holder.outLayout = (RelativeLayout) resultView.findViewById(R.id.outLayout);
            holder.extraLayout = (RelativeLayout) resultView.findViewById(R.id.extraLayout);
            holder.fromText = (TextView) resultView.findViewById(R.id.fromText);
            holder.inBodyText = (TextView) resultView.findViewById(R.id.bodyInText);
            holder.inTimeText = (TextView) resultView.findViewById(R.id.timeText);
            holder.outTimeText = (TextView) resultView.findViewById(R.id.outTime);
            holder.outBodyText = (TextView) resultView.findViewById(R.id.bodyOutText);
            holder.toText = (TextView) resultView.findViewById(R.id.outTo);
            holder.selectBox = (CheckBox) resultView.findViewById(R.id.select);
            holder.checkLayout = (RelativeLayout) resultView.findViewById(R.id.checkLayout);
            holder.inFwdView = (TextView) resultView.findViewById(R.id.fwdInfo);
            holder.inExtraView = (TextView) resultView.findViewById(R.id.extraInfo);
            holder.outFwdView = (TextView) resultView.findViewById(R.id.outFwdInfo);
            holder.extraText = (TextView) resultView.findViewById(R.id.fromExtraText);
            holder.numberText = (TextView) resultView.findViewById(R.id.numberText);
            holder.outTextView = (TextView) resultView.findViewById(R.id.outTextText);
            holder.outStateView = (TextView) resultView.findViewById(R.id.outStatesText);
            holder.inStateView = (TextView) resultView.findViewById(R.id.inStatesText);
            holder.netBadgeIn = (TextView) resultView.findViewById(R.id.netBadgeIn);
            holder.netBadgeOut = (TextView) resultView.findViewById(R.id.netBadgeOut);
            holder.unreadIcon = (ImageView) resultView.findViewById(R.id.unreadIcon);
            holder.frameView = (FrameLayout) resultView.findViewById(R.id.container);
            holder.fwdContainer = (RelativeLayout) resultView.findViewById(R.id.fwdsLayout);
            holder.rootView = resultView;
            holder.fwdText = (TextView) resultView.findViewById(R.id.fwdText);
            holder.fwdWxText = (TextView) resultView.findViewById(R.id.fwdWxText);
            holder.fwdNetText = (TextView) resultView.findViewById(R.id.fwdNetText);
            holder.fwdToWebText = (TextView) resultView.findViewById(R.id.fwdToWebText);
            holder.feishuText = (TextView) resultView.findViewById(R.id.feishuText);
            holder.dingdingText = (TextView) resultView.findViewById(R.id.dingdingText);
            holder.emailText = (TextView) resultView.findViewById(R.id.emailText);
            holder.wzbotText = (TextView) resultView.findViewById(R.id.wzbotText);
            holder.helpText = (TextView) resultView.findViewById(R.id.helpText);
            holder.setupText = (TextView) resultView.findViewById(R.id.setupText);
            holder.favIcon = (ImageView) resultView.findViewById(R.id.favIcon);
            // The holder rides on the view's tag, so a recycled view skips every findViewById.
            resultView.setTag(holder);
        } else {
            holder = (ItemViews) resultView.getTag();
        }
        // These copies must be made before showInLayout or showOutLayout, which act on the fields
        // rather than on the holder.
        fromText = holder.fromText;
        inBodyText = holder.inBodyText;
        inTimeText = holder.inTimeText;
        outTimeText = holder.outTimeText;
        outBodyText = holder.outBodyText;
        toText = holder.toText;
        selectBox = holder.selectBox;
        checkLayout = holder.checkLayout;
        inFwdView = holder.inFwdView;
        inExtraView = holder.inExtraView;
        outFwdView = holder.outFwdView;
        outTextView = holder.outTextView;
        inStateView = holder.inStateView;
        outStateView = holder.outStateView;
        netBadgeIn = holder.netBadgeIn;
        netBadgeOut = holder.netBadgeOut;
        unreadIcon = holder.unreadIcon;
        inLayout = holder.inLayout;
        outLayout = holder.outLayout;
        extraLayout = holder.extraLayout;
        // Listeners are replaced on every bind so that a recycled row acts on its new position i,
        // not the one it was first made for.
        inBodyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openDetail(i);
                LogUtil.logInfo("sms clicked");
            }
        });
        inBodyText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                showInMenu(i);
                LogUtil.logInfo("smsin long click");
                return true;
            }
        });
        outBodyText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                showOutMenu(i);
                LogUtil.logInfo("smsout long click");
                return true;
            }
        });
        // A tap on the forward info opens the main screen.
        View view2 = this.inFwdView;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Context appContext = context;
                    if (appContext != null) {
                        AppUtils.openMainActivity(appContext);
                        LogUtil.logInfo("sms fwded click");
                    }
                }
            });
        }
        // A bad index is logged and leaves sms null, so the row is returned with whatever content
        // it last showed.
        try {
            sms = (ISMS) smsList.get(i);
        } catch (Exception ex) {
            AppLogger.error("pos is " + i, ex);
        }
        if (sms != null) {
            if (sms instanceof MessageIn) {
                showInLayout();
                MessageIn currentIn = (MessageIn) sms;
                String name = ContactUtils.lookupName(context, currentIn.getFromAddress());
                boolean isContact = false;
                // A blank or missing contact name falls back to the formatted address, and only a
                // found name counts as a contact.
                if (name == null || name.trim().length() == 0) {
                    name = CallRecorder.formatAddress(currentIn.getFromAddress());
                } else {
                    isContact = true;
                }
                fromText.setText(name);
                bindContactMenu(fromText, currentIn.getFromAddress(), isContact);
                // Only non-network messages get this prefix; network ones get addr_net_from
                // further down instead.
                if (!(currentIn instanceof NetMessageIn)) {
                    fromText.setText(context.getString(R.string.addr_prefix) + ((Object) fromText.getText()));
                }
                // Slot indexes start at 0 and are shown from 1; for example, slot 0 appears as "1"
                // together with that card's number.
                if (currentIn.getSimcardSlotIndex() > -1 && App.extras != null) {
                    SimcardInfo card = App.extras.get(currentIn.getSimcardSlotIndex());
                    if (card != null) {
                        fromText.setText(String.format(context.getString(R.string.addr_from_sim), fromText.getText(), String.valueOf(currentIn.getSimcardSlotIndex() + 1), card.getmNumber()));
                    }
                }
                inBodyText.setText(currentIn.getBody());
                // Unread messages use the msgBody style, and read ones use the grey style.
                if (currentIn.isUnRead()) {
                    inBodyText.setTextAppearance(context, R.style.msgBody);
                } else {
                    inBodyText.setTextAppearance(context, R.style.msgBodyGray);
                }
                inTimeText.setText(DateTimeUtils.formatElapsed(context, currentIn.getRecvDate()));
                // Runs for every incoming row, so a recycled row drops the previous message's
                // state views before this message's states are bound.
                resetHolder(holder, currentIn);
                // The default background is set first so that a network message can then override
                // it.
                inBodyText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_in_content_bg));
                if (sms instanceof NetMessageIn) {
                    fromText.setText(context.getString(R.string.addr_net_from) + ((Object) fromText.getText()));
                    inBodyText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_in_net_bg));
                }
            } else if (sms instanceof MessageOut) {
                showOutLayout();
                MessageOut currentOut = (MessageOut) sms;
                String name2 = ContactUtils.lookupName(context, currentOut.getToAddress());
                if (name2 == null || name2.trim().length() == 0) {
                    toText.setText(currentOut.getToAddress());
                } else {
                    toText.setText(name2);
                }
                // For a network message the text ends up as addr_net_to, then addr_to, then the
                // name or address.
                toText.setText(context.getString(R.string.addr_to) + ((Object) toText.getText()));
                outBodyText.setText(currentOut.getBody());
                outTimeText.setText(DateTimeUtils.formatFullDateTime(context, currentOut.getSentDate()));
                outBodyText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_out_content_bg));
                if (sms instanceof NetMessageOut) {
                    toText.setText(context.getString(R.string.addr_net_to) + ((Object) toText.getText()));
                    outBodyText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.msg_out_net_bg));
                }
            }
            // The listener is replaced before setChecked, so the change event setChecked fires
            // writes to this message's id rather than to the message the recycled row showed
            // before.
            if (selectMode) {
                checkLayout.setVisibility(View.VISIBLE);
                final ISMS finalSms = sms;
                selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        selectedStates.put(finalSms.getMessageId(), Boolean.valueOf(b));
                    }
                });
                Map map = selectedStates;
                // A message with no entry shows unchecked.
                selectBox.setChecked(map.get(sms.getMessageId()) != null ? ((Boolean) selectedStates.get(sms.getMessageId())).booleanValue() : false);
            } else {
                checkLayout.setVisibility(View.GONE);
            }
        }
        return resultView;
    }

    /**
     * Returns null when no list is loaded; an out-of-range index throws from list.get.
     */
    public ISMS getSmsAt(int i) {
        List<ISMS> list = this.smsList;
        if (list == null) {
            return null;
        }
        return list.get(i);
    }

    /**
     * Behaves the same as getSmsAt.
     */
    public ISMS findSmsAt(int i) {
        List<ISMS> list = smsList;
        if (list == null) {
            return null;
        }
        return list.get(i);
    }

    public List getSmsList() {
        return smsList;
    }

    /**
     * Loads the page older than the current last item and appends it.
     */
    public void loadMoreSms(boolean showLoading) {
        showProgress = showLoading;
        ISMS tail = null;
        List<ISMS> list = this.smsList;
        if (list != null) {
            tail = list.get(list.size() - 1);
        }
        // Set before subscribing, because the background read and applyLoadedSms both read this
        // field.
        oldestSms = tail;
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe() {
            public void subscribe(io.reactivex.ObservableEmitter apiEmitter) {
                apiEmitter.onNext(fetchOlderSms(oldestSms));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            public void onComplete() {
            }

            public void onError(Throwable throwable) {
                dismissProgress(throwable.getMessage());
                AppLogger.error("", throwable);
            }

            public void onNext(Object resultItem) {
                ISMS[] payload = (ISMS[]) resultItem;
                if (payload == null || payload.length <= 0) {
                    // No older messages: the progress dialog closes and smsList is left as it is.
                    dismissProgress(context.getString(R.string.msg_no_more));
                } else {
                    applyLoadedSms(payload);
                }
            }

            public void onSubscribe(Disposable disposable) {
                showLoading();
            }
        });
    }

    /**
     * First-phase merge: same branches as onSmsLoaded, but it appends without removing matches.
     * For example, [A,B] with payload [C,D] becomes [A,B,C,D].
     */
    public void onMoreLoaded(ISMS anchor, List payload, Exception ex) {
        if (ex != null) {
            Log.e("EmailZhuan", ex.getMessage(), ex);
            Toast.makeText(context, context.getString(R.string.error_load_data), 1).show();
        } else if (anchor == null) {
            smsList = payload;
        } else if (payload != null) {
            if (payload.size() > 0) {
                smsList.addAll(payload);
            } else {
                AppLogger.info(context, "no new smsin to display.");
            }
        }
        notifyDataSetChanged();
    }
}
