package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.brirodor.emailfwd.db.ForwardLogDao2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.SMSForwardLog;
import com.brirodor.emailfwd.ui.misc.EditBackupStringActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.LockSettings;
import com.brirodor.emailfwd.tasks.IncomingMessageTask;
import com.brirodor.emailfwd.utils.RemoteControlUtils;
import com.brirodor.emailfwd.utils.RemoteReply;
import com.brirodor.emailfwd.utils.SecuritySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackupRemoteLockTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void accept() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStringExportedAndImportedOnClearedAppComeBack() throws Exception {
        SettingsStore db = SettingsStore.getInstance(ctx);
        db.putValue(ctx, "FWD_WEB_USER_NAME", "alice@example.org");
        db.putMapEntry(ctx, "DB_LOCK_SETTINGS_MAP", "passwd", "4321");
        RemoteReply.savePassword(ctx, "replypw1", true);
        // what the remote-control screens save (they stay closed to an unlicensed user)
        RemoteControlUtils.setRemoteSettings(ctx, "turnon1", "turnoff1", true, false, false);
        RemoteControlUtils.setSmsSettings(ctx, "smspass1", true);
        RemoteControlUtils.setCallSettings(ctx, "callpass1", true);
        SecuritySettings.saveSecuritySettings(ctx, 30, "notify@example.org", "5550009", true, true);

        EditBackupStringActivity backup = Robolectric.buildActivity(EditBackupStringActivity.class,
                new Intent(ctx, EditBackupStringActivity.class).putExtra("mode", "backup")).setup().get();
        EditText content = backup.findViewById(R.id.et_backupContent);
        waitFor(() -> content.getText().length() > 0);
        click(backup, R.id.btn_copy);
        accept();

        for (String key : new String[]{"FWD_WEB_USER_NAME", "DB_LOCK_SETTINGS_MAP", "REMOTE_REPLY_SETTINGS",
                "REMOTE_CONTROL_SETTINGS_MAP", "REMOTE_CONTROL_SENDSMS_SETTINGS", "REMOTE_CONTROL_SENDCALL_SETTINGS",
                "FWD_SECURITY_SETTINGS_MAP"}) {
            db.removeValue(ctx, key);
        }
        assertNull(RemoteReply.getPassword(ctx));

        EditBackupStringActivity restore = Robolectric.buildActivity(EditBackupStringActivity.class,
                new Intent(ctx, EditBackupStringActivity.class).putExtra("mode", "restore")).setup().get();
        click(restore, R.id.btn_paste);
        click(restore, R.id.btn_restore);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> db.getValue(ctx, "FWD_WEB_USER_NAME") != null);
        assertNull("a cancelled restore imports nothing", db.getValue(ctx, "FWD_WEB_USER_NAME"));
        click(restore, R.id.btn_restore);
        accept();
        waitFor(() -> ctx.getString(R.string.hint_restore_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(ctx.getString(R.string.hint_restore_success), ShadowToast.getTextOfLatestToast());
        assertEquals("alice@example.org", db.getValue(ctx, "FWD_WEB_USER_NAME"));
        assertEquals("4321", LockSettings.getLockPassword(ctx));
        assertEquals("replypw1", RemoteReply.getPassword(ctx));
        assertEquals("turnon1", RemoteControlUtils.getPasswdOn(ctx));
        assertEquals("turnoff1", RemoteControlUtils.getPasswdOff(ctx));
        assertTrue(RemoteControlUtils.isRemoteSwitchOn(ctx));
        assertEquals("smspass1", RemoteControlUtils.getSmsPasswd(ctx));
        assertTrue(RemoteControlUtils.isSmsSwitchOn(ctx));
        assertEquals("callpass1", RemoteControlUtils.getCallPasswd(ctx));
        assertTrue(RemoteControlUtils.isCallSwitchOn(ctx));
        assertEquals("notify@example.org", SecuritySettings.getSecurityEmail(ctx));
        assertEquals("5550009", SecuritySettings.getSecurityPhone(ctx));
    }

    @Test
    public void cloudBackupIsRestored() throws Exception {
        stubserver.StubServer.start(0);
        SettingsStore db = SettingsStore.getInstance(ctx);
        db.putValue(ctx, "SERVER_URL", "http://127.0.0.1:" + stubserver.StubServer.port());
        db.putValue(ctx, "FWD_WEB_USER_NAME", "dave" + System.nanoTime() + "@example.org");
        RemoteReply.savePassword(ctx, "replypw2", true);

        android.app.Activity screen = Robolectric.buildActivity(com.brirodor.emailfwd.ui.misc.EditBackupRestoreSettingsActivity.class).setup().get();
        click(screen, R.id.btn_onBackupNow1);
        accept();
        waitFor(() -> db.getValue(ctx, "BACKUP_LASTTIME") != null);
        assertNotNull(db.getValue(ctx, "BACKUP_LASTTIME"));

        db.removeValue(ctx, "REMOTE_REPLY_SETTINGS");
        click(screen, R.id.btn_onRestoreNowOld);
        accept();
        waitFor(() -> "replypw2".equals(RemoteReply.getPassword(ctx)));
        assertEquals("replypw2", RemoteReply.getPassword(ctx));
        assertEquals(ctx.getString(R.string.hint_restore_complete), ShadowToast.getTextOfLatestToast());
    }

    /** Hands an incoming SMS to the incoming chain, which executes commands. */
    private void receive(String from, String body) {
        MessageIn mi = new MessageIn();
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(System.currentTimeMillis());
        mi.setMessageId(String.valueOf(mi.getRecvDate()) + body.hashCode());
        new IncomingMessageTask(ctx, mi, false, null).run();
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void remoteCommandsRunFromIncomingSmsAndWrongPasswordsAreRefused() {
        RemoteControlUtils.setRemoteSettings(ctx, "turnon1", "turnoff1", true, false, false);
        RemoteControlUtils.setSmsSettings(ctx, "smspass1", true);
        RemoteControlUtils.setCallSettings(ctx, "callpass1", true);
        RemoteReply.savePassword(ctx, "replypw1", true);
        SMSForwardLog log = new SMSForwardLog();
        log.setFrom("10086");
        log.setTo("13900000000");
        log.setMsg("your code is 1234");
        log.setTime(System.currentTimeMillis());
        ForwardLogDao2.getInstance(ctx).insertLog(ctx, log);

        AutoSwitch.setAutoSwitch(false, ctx);
        receive("13900000000", "please turnon2");
        assertFalse(AutoSwitch.isAutoSwitchOn(ctx));
        receive("13900000000", "please turnon1");
        assertTrue(AutoSwitch.isAutoSwitchOn(ctx));
        receive("13900000000", "turnoff1");
        assertFalse(AutoSwitch.isAutoSwitchOn(ctx));

        receive("13900000000", "sms_send@@@wrongpw@@@13800000001@@@hello");
        assertNull(sms().getLastSentMultipartTextMessageParams());
        receive("13900000000", "sms_send@@@smspass1@@@13800000001@@@hello there");
        assertEquals("13800000001", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("hello there", String.join("", sms().getLastSentMultipartTextMessageParams().getParts()));

        receive("13900000000", "sms_call@@@wrongpw@@@13800000002");
        assertNull(shadowOf((android.app.Application) ctx).getNextStartedActivity());
        receive("13900000000", "sms_call@@@callpass1@@@13800000002");
        Intent call = shadowOf((android.app.Application) ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        receive("13900000000", "R wrongpw 1 thanks");
        assertEquals("13800000001", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        receive("13900000000", "R replypw1 1 thanks, got it");
        assertEquals("10086", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("thanks, got it", String.join("", sms().getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void lockPasswordIsAskedAtStartAndAWrongOneRefused() throws Exception {
        com.brirodor.emailfwd.utils.AppUtils.markPrivacyAgreed(ctx);
        SettingsStore.getInstance(ctx).putValue(ctx, "DB_LOCK_SWITCH", "true");
        SettingsStore.getInstance(ctx).putMapEntry(ctx, "DB_LOCK_SETTINGS_MAP", "passwd", "4321");

        android.app.Activity splash = Robolectric.buildActivity(com.brirodor.emailfwd.ui.main.SplashActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        EditText input = (EditText) shadowOf(ask).getView();
        input.setText("1111");
        accept();
        assertEquals(ctx.getString(R.string.lock_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(again).getView()).setText("4321");
        accept();
        assertEquals("com.brirodor.emailfwd.ui.main.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
