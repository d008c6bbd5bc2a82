/*
 * Shows the monitored emails in a list view bound from its layout, backed by one
 * MonitoredEmailAdapter created on first view creation and reused after that. onCreateView binds
 * views and then calls setupList. setupList points the adapter at the current host activity,
 * reloads it from the database and attaches it along with an empty-state view. refresh forwards
 * reload requests from the host activity, and a separate button opens the backup and restore
 * settings.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseFragment;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.ui.misc.EditBackupRestoreSettingsActivity;

/**
 * 监控邮箱列表
 */
public class MonitoredEmailsFragment extends BaseFragment {
    @BindView(R.id.list_emails0)
    EmailListView lvEmails0;

    private MonitoredEmailDao emailDb = new MonitoredEmailDao();

    private MonitoredEmailAdapter adapter;

    /**
     * Returns early when there is no host activity, leaving the list without an adapter.
     */
    private void setupList() {
        Activity activity = getHostActivity();
        if (activity == null) return;

        // The adapter outlives view recreation; setActivity then updates the host it uses for
        // dialogs and intents.
        if (adapter == null) {
            this.adapter = new MonitoredEmailAdapter(activity);
        }
        adapter.setActivity(activity);
        adapter.reload();
        lvEmails0.setAdapter(adapter);
        // The empty view is looked up in this fragment's own layout, not through the activity.
        lvEmails0.setEmptyView(((View) lvEmails0.getParent()).findViewById(R.id.empty_email));

    }

    public static MonitoredEmailsFragment newInstance() {
        return new MonitoredEmailsFragment();
    }

    /**
     * Needs setupList to have created the adapter first; the host activity calls this on resume.
     */
    public void refresh() {
        adapter.refresh();
    }

    public MonitoredEmailsFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_email_list2, container, false);
        ButterKnife.bind(this, root);

        setupList();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * No view id appears here; the binding class attaches this handler to the backup button.
     */
    @OnClick
    public void onClicktvBtnRuleBackup() {
        startActivity(new Intent(getHostActivity(), EditBackupRestoreSettingsActivity.class));
    }
}
