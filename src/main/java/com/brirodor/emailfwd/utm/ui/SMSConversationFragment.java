/*
 * Shows a paged, scrollable list of SMS messages and offers actions to send a message or start
 * creating a forwarding rule. onCreateView binds the views and wires the floating button, the list
 * and pull-to-refresh. loadSms runs SmsRepository.queryPage on an io thread, and applySmsList
 * fills the adapter on the main thread and clears the loading state. Scrolling to the end asks for
 * the next page, using the last item's timestamp as cursor; a null cursor starts a fresh load from
 * the current time. The flags are shared by these paths: loading blocks repeated paging requests,
 * userRequested enables progress dialogs and toasts, and needsInitialLoad delays the first
 * availability check until READ_SMS is granted.
 */
package com.brirodor.emailfwd.utm.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.ui.StatefulRecyclerView;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.DateTimeUtils;

import app.service.UrlConstants;
import app.repository.SmsRepository;
import app.sms.SmsChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Registers itself as the SwipeRefreshLayout listener in setupSwipeRefresh, so a pull gesture
 * lands in onRefresh.
 */
public class SMSConversationFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created only when null in setupRecyclerView and reused when the view is rebuilt, so the
     * items already loaded stay; onResume expects it to exist.
     */
    private InboxAdapter adapter;
    /**
     * True while a scroll-triggered page request is in flight; applySmsList and handleLoadFailure
     * set it back to false.
     */
    private boolean loading;
    /**
     * Number of messages requested from SmsRepository.queryPage per load.
     */
    private int pageSize = 25;
    /**
     * Collects every loadSms subscription so onDestroyView can drop pending results once the views
     * go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only showProgressDialog creates it, and only when userRequested is set; every other path
     * just dismisses it when it is non-null.
     */
    private ProgressDialog progressDialog;
    private boolean needsInitialLoad = true;
    /**
     * Set by onRefresh and onClickEmptyView and never reset, so after the first user action every
     * later load also shows dialogs and toasts.
     */
    private boolean userRequested = false;
    /**
     * Snapshot of the adapter's item count, refreshed on each downward scroll event.
     */
    private int totalItemCount;
    private int lastVisiblePosition; // 代表最后显示的item的位置

    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.recyclerView)
    StatefulRecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Replaced each time showActionDialog inflates its layout, so the confirm callback always
     * reads the checked button of the latest dialog.
     */
    private RadioGroup actionRadioGroup;
    /**
     * Filled by showRuleTypeDialog in the same way, for the rule-type choice.
     */
    private RadioGroup ruleTypeRadioGroup;

    /**
     * Matches the chosen label text against four string resources and opens EditRuleActivity with
     * the matching ruleType extra. A blank label, or one that matches none of the four, starts
     * nothing. Because it compares displayed text, the label must equal the resource string
     * exactly in the current language.
     */
    private void handleRuleSelection(String selectedRuleType) {
        if (TextUtils2.isNotBlank(selectedRuleType)) {
            if (selectedRuleType.equals(getString(R.string.proxy_without_phone))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.defaultFlag);
                getHostActivity().startActivity(intent);
            } else if (selectedRuleType.equals((getString(R.string.only_proxy_without_phone)))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.notContainNumberMode);
                getHostActivity().startActivity(intent);
            } else if (selectedRuleType.equals((getString(R.string.only_proxy_with_phone)))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.containNumberMode);
                getHostActivity().startActivity(intent);
            } else if (selectedRuleType.equals(getString(R.string.only_proxy_with_msgcontent))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", 3);
                getHostActivity().startActivity(intent);
            }
        }
    }

    /**
     * Dispatches on the text of the radio button picked in the action dialog. Sending opens
     * NewSMSActivity, and adding an identifier opens a second dialog that asks for the rule type.
     * Any other text is ignored.
     */
    private void handleActionSelection(String selectedAction) {
        if (TextUtils2.isNotBlank(selectedAction)) {
            if (selectedAction.equals(getString(R.string.send_sms))) {
                Intent intent = new Intent(getHostActivity(), NewSMSActivity.class);
                startActivity(intent);
            } else if (selectedAction.equals(getString(R.string.add_identify_for_sms))) {
                Context context = getHostActivity();
                showRuleTypeDialog(new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // 0 is the confirm button of showRuleTypeDialog; cancel (1) does nothing
                        // here.
                        if (which == 0) {
                            int checkedId = ruleTypeRadioGroup.getCheckedRadioButtonId();
                            // RadioGroup reports -1 when no button is checked, so confirming with
                            // nothing selected only logs the id below.
                            if (checkedId != -1) {
                                RadioButton selectedRadioButton = (RadioButton) ruleTypeRadioGroup
                                        .findViewById(checkedId);
                                if (selectedRadioButton != null) {
                                    String ruleType = selectedRadioButton.getText().toString();
                                    // The label is shown in the rule_field_added toast before
                                    // handleRuleSelection matches it to a rule type.
                                    String toastText = String.format(
                                            getString(R.string.rule_field_added), ruleType);
                                    Toast.makeText(getHostActivity(), toastText, Toast.LENGTH_SHORT).show();
                                    // 调用方法处理规则项
                                    handleRuleSelection(ruleType);
                                }
                            }
                            AppLogger.log(context, "ruleType:" + checkedId);
                        }
                    }
                });
            }
        }
    }

    /**
     * 查询是否有短信
     */
    private void checkSmsAvailability() {
        // Runs SmsChecker.isAvailable on an io thread and delivers the result on the main thread.
        // onSubscribe opens the progress dialog, which only appears if userRequested is set.
        // onNext hands the answer to updateEmptyView, which also dismisses that dialog. Errors are
        // logged and go through showLoadErrorToast.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                e.onNext(SmsChecker.isAvailable(getContext()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean isSmsAvailable) {
                        updateEmptyView(isSmsAvailable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError("", e);
                        showLoadErrorToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Attaches the adapter and a vertical LinearLayoutManager, then installs scroll-driven paging.
     * setHasFixedSize tells RecyclerView that item changes do not change the list's own size, so
     * it can skip resizing itself.
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new InboxAdapter(this);
        }
        recyclerView.setAdapter(adapter);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging; upward scrolls and the
                // initial layout pass, which reports dy == 0, are ignored.
                if (dy > 0) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    // 最后显示item的位置 >= 总数-1就是显示到底了 这时要加载数据
                    if (!loading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // The last item's timestamp, converted by toCompactDateTime, becomes the
                        // cursor; a non-null cursor makes loadSms mark the result as a further
                        // page.
                        String cursor = adapter.getLastItem().get_datetime();
                        String cursorFriendly = DateTimeUtils.toCompactDateTime(getContext(), cursor);
                        loadSms(cursorFriendly);
                        // Setting the flag after the call is fine: the result is delivered through
                        // the main-thread scheduler, so it cannot arrive before this line has run.
                        loading = true;
                    }
                }
            }
        });
        // Starts a first load only when the adapter is empty, so a rebuilt view keeps the items it
        // already had.
        if(adapter.getItemCount() == 0) {
            loadSms(null);
        }
    }

    /**
     * The floating button opens the action dialog. On confirm, the checked radio button's text
     * goes to handleActionSelection; cancel, or confirming with nothing checked, does nothing.
     */
    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionDialog(new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        if (which == 0) {
                            int checkedId = actionRadioGroup.getCheckedRadioButtonId();
                            if (checkedId != -1) {
                                RadioButton selectedRadioButton = (RadioButton) actionRadioGroup
                                        .findViewById(checkedId);
                                if (selectedRadioButton != null) {
                                    String selectedAction = selectedRadioButton.getText()
                                            .toString();
                                    handleActionSelection(selectedAction);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // post runs the Runnable after onCreateView has returned, so the spinner and a fresh load
        // from the current time start once the view is in place.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadSms(null);
            }
        });
    }

    // 辅助方法：安全关闭 progressDialog
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // 辅助方法：处理加载完成逻辑
    private void onLoadComplete(boolean dealMore) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dealMore) {
            Toast.makeText(getHostActivity(), R.string.msg_load_more, Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Error path of the availability check. Unlike handleLoadFailure, it toasts only when
     * userRequested is set and does not touch the loading flag or the spinner.
     */
    private void showLoadErrorToast(String errorMessage) {
        if (progressDialog != null) {
            // Any exception from dismiss is swallowed, so the error toast below still shows.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (userRequested) {
            String message = getString(R.string.format_msg_read_sms_failed) + ":" + errorMessage;
            Toast.makeText(getHostActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Error path of loadSms: it closes the dialog, resets paging and the spinner, and always shows
     * the error toast with the exception message appended.
     */
    private void handleLoadFailure(String errorMessage) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // 容错：dialog未关闭不影响流程
            }
        }
        // Clearing loading here lets the next downward scroll retry the page that failed.
        setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        String message = getString(R.string.format_msg_read_sms_failed) + ":" + errorMessage;
        Toast.makeText(getHostActivity(), message, Toast.LENGTH_LONG).show();
    }

    // 辅助方法：关闭当前对话框
    private void dismissDialogIfShowing() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any earlier dialog first so two never stack. If userRequested is false, the old
     * dialog is closed and nothing replaces it. The last two arguments make the dialog
     * indeterminate and cancelable.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (userRequested) {
            progressDialog = ProgressDialog.show(getHostActivity(),
                    getString(R.string.msg_load_loading),
                    getString(R.string.msg_load_loading), true, true);
        }
    }

    // 辅助方法：更新 EmptyView 状态
    private void updateEmptyView(boolean isSmsAvailable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isSmsAvailable) {
            tvEmptyView.setVisibility(View.GONE);
            if (userRequested) {
                Toast.makeText(getContext(), R.string.msg_sms_available,
                        Toast.LENGTH_LONG).show();
            }
            // 短信正常，加载短信列表
            loadSms(null);
        } else {
            // 显示空视图，表示没有短信
            tvEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared success path of loadSms: it closes the dialog, resets the loading flag and the
     * spinner, and then passes the page to the adapter. dealMore tells the adapter whether this is
     * a further page (true) or a fresh load (false).
     */
    private void applySmsList(List list, boolean dealMore) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        // The empty view appears only when the page is empty and the adapter holds nothing; for
        // example, an empty further page while 25 items are shown leaves the list visible.
        if (list == null || list.size() <= 0) {
            if (adapter.getItemCount() <= 0) {
                tvEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmptyView.setVisibility(View.GONE);
        }

        adapter.setItems(list, dealMore);
        if (dealMore) {
            Toast.makeText(getHostActivity(), R.string.msg_load_more, Toast.LENGTH_LONG).show();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // 回调参数：0 为确定，1 为取消
    private void showActionDialog(DialogUtils.OnChoiceListener listener) {
        FragmentActivity context = getHostActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getHostActivity().getLayoutInflater().inflate(
                R.layout.layout_action_dialog, null);
        // Kept in a field because the confirm callback reads the checked button after the dialog
        // has closed.
        actionRadioGroup = dialogView.findViewById(R.id.actionRadioGroup);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.action_title));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            getHostActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onChoice(0);
                                }
                            });
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onChoice(1);
                        }
                    }
                });

        final Dialog dialog = builder.create();
        // Called after create and before show; the window gets content width and a fixed height of
        // 200 pixels.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

    // 回调参数：0 为确定，1 为取消
    private void showRuleTypeDialog(DialogUtils.OnChoiceListener listener) {
        FragmentActivity context = getHostActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = getHostActivity().getLayoutInflater().inflate(
                R.layout.layout_rule_dialog, null);
        ruleTypeRadioGroup = dialogView.findViewById(R.id.ruleTypeRadioGroup);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.choose_rule_type));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            getHostActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onChoice(0);
                                }
                            });
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onChoice(1);
                        }
                    }
                });

        final Dialog dialog = builder.create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

    /**
     * 加载短信列表，支持首次加载和分页加载
     * @param cursor 加载起始时间游标，null表示首次加载或下拉刷新
     */
    public void loadSms(String cursor) {
        final boolean dealMore;
        // Example: loadSms(null) formats the current time as the cursor and sets dealMore to
        // false, so the result counts as a fresh load. A cursor from the scroll listener sets
        // dealMore to true.
        if (cursor == null) {
            cursor = DateTimeUtils.formatCompact(getHostActivity(), System.currentTimeMillis());
            dealMore = false;
        } else {
            dealMore = true;
        }
        // No query starts once the fragment has no context, for example after it is detached.
        if (getContext() == null) {
            return;
        }

        // cursor is reassigned above and so is not effectively final; this copy lets the anonymous
        // subscriber capture it.
        final String finalCursor = cursor;
        Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) {
                // Asks the repository for up to pageSize messages relative to the cursor; this
                // runs on the io scheduler.
                e.onNext(SmsRepository.queryPage(getContext(), finalCursor, pageSize));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroyView can dispose it; any open progress dialog is
                        // closed as the query starts.
                        disposables.add(d);
                        dismissDialogIfShowing();
                    }

                    @Override
                    public void onNext(List list) {
                        applySmsList(list, dealMore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError("", e);
                        handleLoadFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        onLoadComplete(dealMore);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context); // 必须调用父类方法
    }


    /**
     * Checks READ_SMS first. Without it, the user gets a toast and a permission request, and the
     * method returns unless the permission is already held right after the request. With the
     * permission, it sets userRequested and asks for confirmation; only confirm (which == 0) runs
     * checkSmsAvailability.
     */
    @OnClick(R.id.tvEmptyView)
    public void onClickEmptyView() {

        if (!PermissionUtils.hasAllPermissions(getContext(), new String[]{Manifest.permission.READ_SMS})) {
            Toast.makeText(getContext(), R.string.info_grant_permission, Toast.LENGTH_LONG).show();
            PermissionUtils.requestPermission(getHostActivity(), Manifest.permission.READ_SMS);
            if (!PermissionUtils.hasAllPermissions(getContext(), new String[]{Manifest.permission.READ_SMS})) {
                return;
            }
        }
        // From here on, loads show the progress dialog and toasts.
        userRequested = true;

        DialogUtils.showConfirmDialogByResId(getHostActivity(), R.string.action_check,
                R.string.msg_start_task, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        if (which == 0) {
                            checkSmsAvailability();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sms_inbox, container, false);
        ButterKnife.bind(this, v);
        setupFab();
        setupRecyclerView();
        setupSwipeRefresh();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Disposes pending loadSms subscriptions so applySmsList never touches views that are
        // about to be unbound.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh counts as a user action, which enables dialogs and toasts, and reloads
        // from the current time.
        userRequested = true;
        loadSms(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without READ_SMS the flag stays true, so a later resume tries again. The finally clears
        // it even if starting the check throws, so the check is attempted at most once.
        if (needsInitialLoad) {
            if (PermissionUtils.hasPermission(getHostActivity(), Manifest.permission.READ_SMS)) {
                try {
                    checkSmsAvailability();
                } finally {
                    needsInitialLoad = false;
                }
            }
        }
        // Rebinds every row on each resume, including the first.
        adapter.notifyDataSetChanged();
    }

}
