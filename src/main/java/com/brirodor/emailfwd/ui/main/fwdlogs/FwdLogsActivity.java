/*
 * Hosts FwdLogsFragment as the forwarding-log screen and adds a toolbar menu. Its clear action,
 * after confirmation, deletes every stored log through ForwardLogDao and asks the fragment to
 * reload its list.
 */
package com.brirodor.emailfwd.ui.main.fwdlogs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.ForwardLogDao;

public class FwdLogsActivity extends BaseSubActivity {


    /**
     * Kept so that clearLogs can call loadLogs on the same fragment instance that was placed in
     * the container.
     */
    FwdLogsFragment fragment;

    @Override
    protected int getToolbarId() {
        return R.id.main_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwd_logs);
        super.onCreate(savedInstanceState);
        // On a new activity instance this field is always null, so each onCreate, including one
        // after recreation, places a freshly created fragment.
        if (fragment == null) {
            fragment = FwdLogsFragment.newInstance();
        }
        setTitle(R.string.logs);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, fragment, R.id.container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fwdlogs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for every item, handled or not; home behaves like the back button.
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }

            case R.id.menu_clear_logs: {
                confirmClearLogs();
                break;
            }
        }
        return true;
    }

    private void confirmClearLogs() {
        DialogUtils.OnChoiceListener listener = new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                // 0 means the user confirmed
                if (which == 0) {
                    clearLogs();
                }
            }
        };
        DialogUtils.showConfirmDialogByResId(this, R.string.app_name, R.string.messagePromptClearLogs, listener);
    }

    /**
     * deleteAll runs on the calling UI thread, while the reload in loadLogs reads on an io thread.
     * The success toast can therefore appear before the list refreshes.
     */
    private void clearLogs() {
        // Clears the stored logs and reloads the shown list.
        ForwardLogDao.getInstance().deleteAll(this);
        fragment.loadLogs();
        Toast.makeText(this, R.string.messageDeleteLogSuccess, Toast.LENGTH_SHORT).show();
    }

}
