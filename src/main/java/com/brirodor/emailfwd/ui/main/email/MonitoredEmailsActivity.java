/*
 * Hosts the monitored-email list. It sets the layout, places one MonitoredEmailsFragment in the
 * fragment container and adds a toolbar action that opens the editor for a new email. On each
 * resume it asks the fragment to reload from the database, so changes made in the editor show on
 * return.
 */
package com.brirodor.emailfwd.ui.main.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.emailfwd.R;

/**
 * 监控邮箱列表页
 */
public class MonitoredEmailsActivity extends BaseSubActivity {
    /**
     * Created in onCreate when absent; onResume relies on it being set.
     */
    MonitoredEmailsFragment fragment;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.monitored_email_main_content);
        super.onCreate(savedInstanceState);

        if (fragment == null) {
            // Create the fragment
            fragment = MonitoredEmailsFragment.newInstance();
        }

        setTitle(R.string.email_to_monitor);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, fragment, R.id.fragment_container);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Id 1 is the only entry added in onPrepareOptionsMenu. The intent carries no emailId
        // extra, unlike openEditor in the adapter.
        if (itemId == 1) {
            // 创建邮箱详情
            Intent intent = new Intent(getBaseContext(), EditMonitoredEmailActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the menu first so the add entry is not duplicated each time the menu is prepared.
        menu.clear();
        SubMenu createButton = menu.addSubMenu("").setIcon(R.drawable.add);
        createButton.add(0, 1, 0, getString(R.string.new_email));
        createButton.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.refresh();
    }
}
