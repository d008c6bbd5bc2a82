/*
 * Lists SMS messages through SmsListAdapter and lets the user toggle a batch-selection mode.
 * onResume resets batch mode and reloads the list from SmsRepository.readSMSBefore with a null
 * argument, so the list is refreshed each time the screen returns to the foreground. The overflow
 * action toggles batch mode, which shows the batch bar and switches the adapter into selection
 * mode. Back leaves batch mode before running the normal back handling.
 */
package com.brirodor.emailfwd.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.SmsRepository;

import app.service.LogUtil;

import app.sms.SmsListAdapter;

public class SMSListActivity extends BaseSubActivity {

    ListView listView;

    SmsListAdapter adapter;

    private String title;

    private RelativeLayout batchBar;

    private boolean allowBatch = true;

    /**
     * True while the batch bar is shown and the adapter is in selection mode; it changes only
     * through setBatchMode.
     */
    private boolean batchMode = false;

    private void readFilterArgs() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        intent.getIntExtra("smsFilterType", 4);
        intent.getStringExtra("smsFilterValue");
    }

    private void setBatchMode(boolean batch) {
        this.batchMode = batch;
        // The adapter's selection mode is switched only when batchBar was found in the layout.
        if (this.batchMode) {
            if (batchBar != null) {
                batchBar.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.setSelectionMode(true);
            }
        } else {
            if (batchBar != null) {
                batchBar.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        // In batch mode, Back first turns selection off and then still runs the normal back
        // handling.
        if (batchMode) {
            setBatchMode(false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_list);
        super.onCreate(savedInstanceState);

        readFilterArgs();

        listView = findViewById(R.id.sms_list_view);
        batchBar = findViewById(R.id.sms_list_batch_bar);
        TextView emptyText = findViewById(R.id.sms_list_empty);

        // The adapter gets the activity as well as the base context; the empty view shows whenever
        // it holds no messages.
        adapter = new SmsListAdapter(getBaseContext());
        adapter.setActivity(this);

        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);

        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single always-visible overflow item whose click toggles batch mode. Returning false
        // lets the click continue to normal menu handling.
        MenuItem chooseItem = menu.add("smsListOper").setIcon(R.drawable.ic_action_overflow);
        chooseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        chooseItem.setVisible(true);
        chooseItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setBatchMode(!batchMode);

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Resets batch mode and reloads the messages on every resume, so changes made in other
        // screens show up here.
        setBatchMode(false);
        adapter.setMessages(SmsRepository.readSMSBefore(this, null));
        super.onResume();
    }

    public void onSelectAllSMSList(@SuppressWarnings("unused") View view) {
        // Delegates select-all and deselect-all to the adapter, which owns the selection state.
        adapter.toggleSelectAll();
        LogUtil.logInfo("smslist batch select all");
    }

}
