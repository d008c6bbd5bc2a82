package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.ui.guide.NewGuideActivity;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.ui.main.SplashActivity;
import com.brirodor.emailfwd.ui.main.email.MonitoredEmailsFragment;
import com.brirodor.emailfwd.ui.main.forwarder.ForwarderFragment;
import com.brirodor.emailfwd.ui.main.funcs.FuncsFragment;
import com.brirodor.emailfwd.ui.main.fwdlogs.FwdLogsFragment;
import com.brirodor.emailfwd.ui.main.vip.VipFragment;
import com.brirodor.emailfwd.ui.misc.AdvanceSettingsActivity;
import com.brirodor.emailfwd.ui.misc.DisclosureActivity;
import com.brirodor.emailfwd.ui.misc.EditLockSettingsActivity;
import com.brirodor.emailfwd.ui.rule.EditFwdByNetGroupTargetsActivity;
import com.brirodor.emailfwd.ui.rule.RulesActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ForwardingTest.resetSingletons();
    }

    private Intent next(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsDisclosureThenGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent i = next(splash);
        assertEquals(DisclosureActivity.class.getName(), i.getComponent().getClassName());

        DisclosureActivity disclosure = Robolectric.buildActivity(DisclosureActivity.class, i).setup().get();
        disclosure.findViewById(R.id.btn_disclosure_confirm).performClick();
        i = next(disclosure);
        assertEquals(NewGuideActivity.class.getName(), i.getComponent().getClassName());

        NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class, i).setup().get();
        ((EditText) guide.findViewById(R.id.et_guide_master_phone)).setText("13800000001");
        ((CheckBox) guide.findViewById(R.id.cb_guide_fwd_on)).setChecked(true);
        ((CheckBox) guide.findViewById(R.id.cb_guide_incoming_sms)).setChecked(true);
        guide.findViewById(R.id.btn_guide_finish).performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        // the quick settings: forwarding on and a rule forwarding to the given phone
        assertTrue(AutoSwitch.isAutoSwitchOn(app));
        assertEquals("13800000001", ((com.brirodor.emailfwd.domain.Rule) RuleDao.getUserRules(app).get(0)).getTo());

        // later starts go straight to the main screen
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
    }

    private Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void mainScreenTabsOpenTheirFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        Class<?>[] expected = {ForwarderFragment.class, FuncsFragment.class, FwdLogsFragment.class,
                MonitoredEmailsFragment.class, VipFragment.class, ui.smslist.SmsListFragment.class};
        for (int t = expected.length - 1; t >= 0; t--) {
            tabs.getTabAt(t).select();
            assertEquals(expected[t], shown(main).getClass());
        }
        // a tools row opens its screen
        tabs.getTabAt(1).select();
        shown(main);
        main.findViewById(R.id.main_tab_logs_settings_rel).performClick();
        assertEquals(EditLockSettingsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void rulesRowAndNetGroupRowOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(main);
        main.findViewById(R.id.rl_SMSFwd_rules).performClick();
        assertEquals(RulesActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rl_SMSFwd_advance).performClick();
        AdvanceSettingsActivity advance = Robolectric.buildActivity(AdvanceSettingsActivity.class, next(main)).setup().get();
        advance.findViewById(R.id.rl_sms_fwd_byNet).performClick();
        assertEquals(EditFwdByNetGroupTargetsActivity.class.getName(), next(advance).getComponent().getClassName());
    }

    @Test
    public void forwardingSwitchTurnsForwardingOffAndOnAndStatsShow() {
        AutoSwitch.setAutoSwitch(true, app);
        FwdCounter.setFwdCountThisMonth(app, 7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(main);
        CheckBox sw = main.findViewById(R.id.cb_SMSFwd_switch);
        assertTrue(sw.isChecked());
        assertTrue(((TextView) main.findViewById(R.id.tv_SMSFwd_stat_fwd2)).getText().toString().contains("7"));
        // unlicensed: the remaining-days panel shows the expired text
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_fwd_remains).getVisibility());
        assertEquals(main.getString(R.string.vip_expired), ((TextView) main.findViewById(R.id.tv_SMSFwd_remains2)).getText().toString());

        sw.performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sw.isChecked());
        sw.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AutoSwitch.isAutoSwitchOn(app));
        sw.performClick();
        assertTrue(AutoSwitch.isAutoSwitchOn(app));
    }
}
