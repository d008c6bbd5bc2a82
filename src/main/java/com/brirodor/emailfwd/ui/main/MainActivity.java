package com.brirodor.emailfwd.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.brirodor.base.BaseActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.domain.CheckLicenseResult;
import com.brirodor.emailfwd.ui.main.email.MonitoredEmailsFragment;
import com.brirodor.emailfwd.ui.main.forwarder.ForwarderFragment;
import com.brirodor.emailfwd.ui.main.funcs.FuncsFragment;
import com.brirodor.emailfwd.ui.main.fwdlogs.FwdLogsFragment;
import com.brirodor.emailfwd.ui.main.vip.VipFragment;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.EmailMonitorScheduler;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.MenuActionHandler;
import com.brirodor.emailfwd.utils.SettingsBackup;
import com.brirodor.emailfwd.utils.UpdateManager;
import com.brirodor.emailfwd.utm.ui.SMSConversationFragment;

import ui.smslist.SmsListFragment;

/**
 * The main screen: forwarder, tools, logs, mailboxes, VIP and SMS tabs. It starts the services
 * and the licence and update checks.
 */
public class MainActivity extends BaseActivity {

    private static final String ACTION_MAIN_MESSAGE = "com.brirodor.wozhuan3.main";

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(ACTION_MAIN_MESSAGE);
            if (TextUtils2.isNotBlank(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_forwarder));
        tabs.addTab(tabs.newTab().setText(R.string.tab_tools));
        tabs.addTab(tabs.newTab().setText(R.string.logs));
        tabs.addTab(tabs.newTab().setText(R.string.tab_mailboxes));
        tabs.addTab(tabs.newTab().setText(R.string.menu_vip));
        tabs.addTab(tabs.newTab().setText(R.string.tab_inbox));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(0);

        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(ACTION_MAIN_MESSAGE));
        App.startServices(this);
        CheckLicenseResult result = LicenseManager.checkLicense(this);
        if (TextUtils2.isNotBlank(result.getMessage())) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
        }
        new UpdateManager().startUpdateCheck(this, false);
        AppUtils.scheduleOnboarding(this);
        SettingsBackup.registerBackupBeforeExit(this);
        EmailMonitorScheduler.rescheduleAll(this);
    }

    void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = ForwarderFragment.newInstance();
                break;
            case 1:
                fragment = FuncsFragment.newInstance();
                break;
            case 2:
                fragment = FwdLogsFragment.newInstance();
                break;
            case 3:
                fragment = MonitoredEmailsFragment.newInstance();
                break;
            case 4:
                fragment = VipFragment.newInstance();
                break;
            default:
                // the inbox of the built-in SMS app when this is the default SMS app
                fragment = AppUtils.isDefaultSmsApp(this) ? new SMSConversationFragment() : SmsListFragment.newInstance();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, fragment, R.id.main_content);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        if (isFinishing()) {
            App.prepareExit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.menu_add_rule);
        menu.add(R.string.menu_new_monitored_email);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuActionHandler.handleMainMenu(this, String.valueOf(item.getTitle()));
        return true;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getRequiredPermissions(this);
    }
}
