package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.emailfwd.ui.email.EditEmailActivity;
import com.brirodor.emailfwd.ui.misc.EditFwdDailyActivity;
import com.brirodor.emailfwd.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.brirodor.emailfwd.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.brirodor.emailfwd.ui.misc.EditNotifFwdSettingsActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Notification, missed-call and low-battery forwarding and the daily digest: settings entered on
 * each screen, then the event as the system delivers it; the forward goes out by SMS
 * (ShadowSmsManager) or by mail (GreenMail).
 */
@RunWith(RobolectricTestRunner.class)
public class EventForwardingTest {
    private Application app;
    private static SQLiteDatabase db;

    /** The system call log and SMS store, on one in-memory database. */
    public static class FakeProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private String table(Uri uri) {
            return uri.getAuthority().equals(CallLog.AUTHORITY) ? "calls" : "sms";
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            return db.query(table(uri), p, sel, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            db.insert(table(uri), null, v);
            return uri;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ForwardingTest.resetSingletons();
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calls(_id integer primary key, number text, date integer, type integer)");
        db.execSQL("create table sms(_id integer primary key, thread_id integer, address text, date integer,"
                + " read integer, type integer, body text)");
        Robolectric.setupContentProvider(FakeProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(FakeProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildService(BriroDorFwdService.class).create();
    }

    /** Ticks the SMS target of the shared targets block and enters the number. */
    private static void smsTarget(Activity screen, String number) {
        ((CheckBox) screen.findViewById(R.id.cb_target_sms)).setChecked(true);
        ((TextView) screen.findViewById(R.id.tv_target_sms)).setText(number);
    }

    private static String lastSms() {
        ShadowSmsManager.TextMultipartParams p = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        return p == null ? null : p.getDestinationAddress() + ":" + String.join("", p.getParts());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static StatusBarNotification posted(String pkg, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void notificationOfChosenAppIsForwardedUnlessExcluded() throws Exception {
        EditNotifFwdSettingsActivity screen = Robolectric.buildActivity(EditNotifFwdSettingsActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.fwd_wx)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.switch_on)).setChecked(true);
        ((EditText) screen.findViewById(R.id.exclude_content)).setText("advert");
        smsTarget(screen, "5550001");
        screen.findViewById(R.id.btn_save_notif_fwd).performClick();
        assertTrue(screen.isFinishing());

        LanrenNotificationListenerService listener = Robolectric.buildService(LanrenNotificationListenerService.class).create().get();
        listener.onNotificationPosted(posted("com.tencent.mm", "Alice", "advert: cheap"));
        listener.onNotificationPosted(posted("com.other.app", "Bob", "not chosen"));
        settle();
        assertFalse(String.valueOf(lastSms()).startsWith("5550001"));
        listener.onNotificationPosted(posted("com.tencent.mm", "Alice", "see you at 5"));
        waitFor(() -> String.valueOf(lastSms()).startsWith("5550001"));
        assertEquals("5550001:Alice: see you at 5", lastSms());
    }

    @Test
    public void missedCallIsForwarded() throws Exception {
        EditMissedCallFwdSettingsActivity2 screen = Robolectric.buildActivity(EditMissedCallFwdSettingsActivity2.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.missed_call_fwd_switch)).setChecked(true);
        smsTarget(screen, "5550002");
        screen.findViewById(R.id.btn_save_missed_call).performClick();
        assertTrue(screen.isFinishing());

        Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900001111");
        ContentValues call = new ContentValues();
        call.put("number", "13900001111");
        call.put("date", System.currentTimeMillis());
        call.put("type", CallLog.Calls.MISSED_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> String.valueOf(lastSms()).startsWith("5550002"));
        assertTrue(lastSms(), lastSms().startsWith("5550002:") && lastSms().contains("13900001111"));
    }

    @Test
    public void lowBatteryIsForwarded() throws Exception {
        EditLowBatteryFwdSettingsActivity screen = Robolectric.buildActivity(EditLowBatteryFwdSettingsActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.forwardLowBatteryCheckbox)).setChecked(true);
        ((EditText) screen.findViewById(R.id.forwardLowBatteryRate)).setText("20");
        ((EditText) screen.findViewById(R.id.forwardLowBatteryName)).setText("Office phone");
        smsTarget(screen, "5550003");
        screen.findViewById(R.id.btn_save_low_battery).performClick();
        assertTrue(screen.isFinishing());

        Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendBroadcast(battery);
        settle();
        assertFalse(String.valueOf(lastSms()).startsWith("5550003"));
        app.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 12));
        waitFor(() -> String.valueOf(lastSms()).startsWith("5550003"));
        assertTrue(lastSms(), lastSms().startsWith("5550003:Office phone") && lastSms().contains("12%"));
        // within the interval (10 minutes by default) a lower reading is not sent again
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        app.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 8));
        settle();
        assertFalse(String.valueOf(lastSms()).startsWith("5550003"));
    }

    /** A local SMTP server, entered as the sender on the e-mail settings screen. */
    static GreenMail startMail() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        greenMail.setUser("fwd@example.com", "fwd@example.com", "secret");
        EditEmailActivity mail = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        ((CheckBox) mail.findViewById(R.id.cbEmailFwdByCloud)).setChecked(false);
        ((EditText) mail.findViewById(R.id.etSmtpHost)).setText("127.0.0.1");
        ((EditText) mail.findViewById(R.id.etSmtpPort)).setText(String.valueOf(port));
        ((EditText) mail.findViewById(R.id.etSmtpUserName)).setText("fwd@example.com");
        ((EditText) mail.findViewById(R.id.etSmtpPassword)).setText("secret");
        mail.findViewById(R.id.btnSaveEmail).performClick();
        return greenMail;
    }

    @Test
    public void notificationReachesItsEmailTarget() throws Exception {
        GreenMail greenMail = startMail();
        try {
            EditNotifFwdSettingsActivity screen = Robolectric.buildActivity(EditNotifFwdSettingsActivity.class).setup().get();
            ((CheckBox) screen.findViewById(R.id.fwd_wx)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.switch_on)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.cb_target_email)).setChecked(true);
            ((EditText) screen.findViewById(R.id.et_target_email)).setText("me@example.com");
            screen.findViewById(R.id.btn_save_notif_fwd).performClick();

            Robolectric.buildService(LanrenNotificationListenerService.class).create().get()
                    .onNotificationPosted(posted("com.tencent.mm", "Alice", "lunch at 12"));
            waitFor(() -> greenMail.getReceivedMessages().length == 1);
            assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]).contains("lunch at 12"));
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void dailyDigestIsMailedAtItsHour() throws Exception {
        GreenMail greenMail = startMail();
        try {
            ContentValues sms = new ContentValues();
            sms.put("address", "10086");
            sms.put("date", System.currentTimeMillis() - 1000);
            sms.put("type", 1);
            sms.put("read", 1);
            sms.put("thread_id", 1);
            sms.put("body", "Your balance is 42");
            app.getContentResolver().insert(Uri.parse("content://sms"), sms);

            EditFwdDailyActivity screen = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_fwddaily_email)).setText("me@example.com");
            ((EditText) screen.findViewById(R.id.et_fwddaily_hour)).setText("21");
            screen.findViewById(R.id.btn_save_fwddaily).performClick();
            assertTrue(screen.isFinishing());

            // the alarm the screen armed fires: the service it starts mails the digest
            AlarmManager am = app.getSystemService(AlarmManager.class);
            Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
            Robolectric.buildService(LanrenGoingService.class, fired).create().startCommand(0, 1);
            waitFor(() -> greenMail.getReceivedMessages().length == 1);
            assertEquals("me@example.com", greenMail.getReceivedMessages()[0].getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]).contains("Your balance is 42"));
        } finally {
            greenMail.stop();
        }
    }
}
