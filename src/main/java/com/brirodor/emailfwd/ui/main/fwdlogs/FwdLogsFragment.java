/*
 * Shows stored forwarding logs in a list, with a floating button that starts creating a rule.
 * onCreateView binds the views, takes the ForwardLogDao instance, wires the button and the list,
 * then loads the logs. loadLogs reads all entries on an RxJava io thread and hands them to the
 * adapter on the main thread, with a progress dialog shown meanwhile. The button opens a dialog of
 * rule types, and the chosen radio label is matched against string resources to pick the ruleType
 * extra for EditRuleActivity.
 */
package com.brirodor.emailfwd.ui.main.fwdlogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.ForwardLogDao;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.utils.AppLogger;

import app.service.UrlConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FwdLogsFragment extends BaseFragment {

    /**
     * These three views are assigned by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;


    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;

    @BindView(R.id.fab_add)
    FloatingActionButton fab;

    private FwdLogsAdapter adapter;

    /**
     * Only one progress dialog is held here; showLoading dismisses the previous one before showing
     * a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Assigned in onCreateView before loadLogs, whose background task reads from it.
     */
    private ForwardLogDao logStore;
    /**
     * Set each time showRuleTypeDialog runs and read by the button's confirm callback, so it
     * refers to the group of the most recently shown dialog.
     */
    private RadioGroup ruleTypeGroup;

    public FwdLogsFragment() {
        // Required empty public constructor
    }

    /**
     * The adapter survives view recreation, while a new LinearLayoutManager is created each time
     * and gives a vertical list.
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new FwdLogsAdapter(getHostActivity());
        }
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleTypeDialog(new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // 0 means the user confirmed
                        if (which == 0) {
                            int checkedId = ruleTypeGroup.getCheckedRadioButtonId();
                            // NO_ID means no radio button was checked, so nothing opens; the id is
                            // still logged below.
                            if (checkedId != RadioGroup.NO_ID) {
                                RadioButton ruleTypeRadioButton = (RadioButton) ruleTypeGroup.findViewById(checkedId);
                                if (ruleTypeRadioButton != null) {
                                    // openRuleEditor matches this label text, so it has to equal
                                    // one of the rule-type string resources exactly.
                                    String ruleTypeName = ruleTypeRadioButton.getText().toString();
                                    String message = String.format(getString(R.string.fmtEditorRuleType), ruleTypeName);
                                    Toast.makeText(getHostActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    openRuleEditor(ruleTypeName);
                                }
                            }
                            AppLogger.log(getContext(), "ruleType:" + checkedId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares the label with four string resources and starts EditRuleActivity with the matching
     * ruleType extra. A blank label, or one matching none of them, starts nothing. For example, a
     * label equal to R.string.ruleTypeContainNumberAndName sends UrlConstants.containNumberMode.
     */
    private void openRuleEditor(String ruleTypeName) {
        if (TextUtils2.isNotBlank(ruleTypeName)) {
            if (ruleTypeName.equals(getString(R.string.ruleTypeFullRule))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.defaultFlag);
                getHostActivity().startActivity(intent);
            } else if (ruleTypeName.equals(getString(R.string.ruleTypeNotContainNumberAndName))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.notContainNumberMode);
                getHostActivity().startActivity(intent);
            } else if (ruleTypeName.equals(getString(R.string.ruleTypeContainNumberAndName))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", UrlConstants.containNumberMode);
                getHostActivity().startActivity(intent);
            } else if (ruleTypeName.equals(getString(R.string.ruleTypeKeywordOnly))) {
                Intent intent = new Intent(getHostActivity(), EditRuleActivity.class);
                // Keyword-only type uses a literal 3 instead of a UrlConstants constant.
                intent.putExtra("ruleType", 3);
                getHostActivity().startActivity(intent);
            }
        }
    }

    public static FwdLogsFragment newInstance() {
        return new FwdLogsFragment();
    }

    /**
     * Called from the load observer's onComplete.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dismiss call is wrapped so that an exception from it does not prevent the toast. The
     * toast joins the fixed error text and the message with a colon, and a null message shows as
     * "null" after the colon.
     */
    private void showLoadError(String errorMessage) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
        Toast.makeText(getHostActivity(), getString(R.string.errorMsgGetFwdLogsFailed) + ":" + errorMessage, Toast.LENGTH_LONG).show();
    }

    private void showLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The last two arguments make the dialog indeterminate and cancelable, and both its title
        // and message use the loading string.
        progressDialog = ProgressDialog.show(getHostActivity(), getString(R.string.loading), getString(R.string.loading), true, true);
    }

    /**
     * The empty view is shown when the list is null or has no items and hidden otherwise; the list
     * goes to the adapter in both cases.
     */
    private void showLogs(List<FwdLog> logs) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (logs != null && logs.size() > 0) {
            tvEmptyView.setVisibility(View.GONE);
        } else {
            tvEmptyView.setVisibility(View.VISIBLE);
        }

        adapter.setLogs(logs);
    }

    /**
     * The positive button reports 0 and the negative reports 1, matching the convention that 0
     * means confirm. Dialog clicks arrive on the UI thread, so the runOnUiThread call runs the
     * positive callback at once. Dismissing the dialog with back or an outside touch reports
     * neither choice.
     */
    private void showRuleTypeDialog(final DialogUtils.OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        View viewContent = inflater.inflate(R.layout.layout_alert_rule_types_select, null);
        builder.setView(viewContent);
        // Stored before the dialog is shown, so the positive callback can read the checked id.
        ruleTypeGroup = (RadioGroup) viewContent.findViewById(R.id.rg_rule_types);
        builder.setTitle(getString(R.string.titleSelectRuleType));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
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

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoice(1);
                }
            }
        });

        AlertDialog alert = builder.create();
        // Width wraps content and height is fixed at 200 pixels, set before show.
        alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 200);
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fwdlogs, container, false);
        ButterKnife.bind(this, view);


        logStore = ForwardLogDao.getInstance();
        setupFab();
        setupRecyclerView();
        loadLogs();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Public so FwdLogsActivity can reload after clearing. onSubscribe runs on the thread that
     * calls loadLogs before the io work starts, so the loading dialog appears first. The emitter
     * sends one list through onNext, and showLogs dismisses the dialog. Observable.create routes
     * any exception thrown by findAll to onError, which logs it and shows a toast.
     */
    public void loadLogs() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Runs on an io thread, and getHostActivity is read from that thread.
                List<FwdLog> logs = logStore.findAll(getHostActivity());
                emitter.onNext(logs);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private void handleLogs(List<FwdLog> logs) {
                        showLogs(logs);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        AppLogger.error("", error);
                        showLoadError(error.getMessage());
                    }


                    @Override
                    public void onNext(Object body) {
                        // The only value the emitter sends is the List returned by findAll, which
                        // is what this cast relies on.
                        handleLogs((List<FwdLog>) body);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }
                });
    }
}
