package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.ui.misc.AdvanceSettingsActivity;
import com.brirodor.emailfwd.ui.misc.EditFwdContentActivity;
import com.brirodor.emailfwd.ui.misc.EditMmsFwdSettingsActivity;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.SmsForwardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The advanced settings hub opens its screens, and what a screen stores is what the
 * forwarders read.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ForwardingTest.resetSingletons();
    }

    @Test
    public void rowsOpenTheirScreens() {
        AdvanceSettingsActivity hub = Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
        Object[][] rows = {
                {R.id.rl_fwd_content, "ui.misc.EditFwdContentActivity"},
                {R.id.rl_fwd_notif, "ui.misc.EditNotifFwdSettingsActivity"},
                {R.id.rl_missed_call_fwd, "ui.misc.EditMissedCallFwdSettingsActivity2"},
                {R.id.rl_low_battery_fwd, "ui.misc.EditLowBatteryFwdSettingsActivity"},
                {R.id.rl_history, "ui.misc.EditHistoryActivity"},
                {R.id.rl_notify, "ui.misc.EditNotifyActivity"},
                {R.id.rl_sms_fwd_retry, "ui.misc.EditRetryActivity"},
                {R.id.rl_sms_fwd_mail, "ui.email.EditEmailActivity"},
        };
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals("com.brirodor.emailfwd." + row[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void contentSettingsShapeTheForwardedText() {
        EditFwdContentActivity screen = Robolectric.buildActivity(EditFwdContentActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_contain_source_number)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.cb_contain_source_name)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.cb_fwd_signature)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_fwd_suffix_content)).setText("Sent by bot");
        screen.findViewById(R.id.btn_save_fwd_content).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("hello -- Sent by bot", SmsForwardUtils.buildForwardContent(app, "hello", "10086", null, new MessageIn()));
    }

    @Test
    public void mmsSwitchIsWhatTheForwarderReads() {
        EditMmsFwdSettingsActivity screen = Robolectric.buildActivity(EditMmsFwdSettingsActivity.class).setup().get();
        CheckBox mms = screen.findViewById(R.id.mms_fwd_switch);
        mms.setChecked(true);
        assertTrue(AppUtils.isMmsForwardEnabled(app));
        mms.setChecked(false);
        assertFalse(AppUtils.isMmsForwardEnabled(app));
    }
}
