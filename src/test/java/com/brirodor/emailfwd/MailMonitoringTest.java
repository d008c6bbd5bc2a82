package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.emailfwd.db.CheckLogDao;
import com.brirodor.emailfwd.db.CheckStatLogDao;
import com.brirodor.emailfwd.db.MonitoredEmailDao;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.domain.CheckStatLog;
import com.brirodor.emailfwd.domain.MonitoredEmail;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.ui.main.checkstatlogs.CheckStatLogsActivity;
import com.brirodor.emailfwd.ui.main.email.EditMonitoredEmailActivity;
import com.brirodor.emailfwd.ui.main.email.MonitoredEmailsActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** Mailboxes on GreenMail (IMAP, POP3) added from the editor, checked now and by alarm, mail forwarded, checks logged. */
@RunWith(RobolectricTestRunner.class)
public class MailMonitoringTest {
    private static final int IMAP = freePort(), POP3 = freePort();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MonitoredEmailDao dao = new MonitoredEmailDao();
    private GreenMail mail;

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void setUp() {
        mail = new GreenMail(new ServerSetup[]{new ServerSetup(IMAP, "127.0.0.1", "imap"), new ServerSetup(POP3, "127.0.0.1", "pop3")});
        mail.start();
        AutoSwitch.setAutoSwitch(true, app);
        for (MonitoredEmail e : dao.getAllEmails(app)) {
            dao.deleteEmail(app, e); // the app's database object outlives a test
        }
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Rule rule = new Rule();
        rule.setType(3);
        rule.setTo("5550001");
        RuleDao.saveUserRules(app, Collections.singletonList(rule));
        Robolectric.buildService(BriroDorFwdService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void deliver(GreenMailUser user, String subject) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(new InternetAddress("boss@mail.test"));
        m.setRecipient(Message.RecipientType.TO, new InternetAddress(user.getEmail()));
        m.setSubject(subject);
        m.setText("Body of " + subject);
        m.setSentDate(new Date());
        user.deliver(m);
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the editor's steps 1 and 2 and runs the connection test; returns once it has answered. */
    private EditMonitoredEmailActivity verify(String address, int typeId, int port, String password) throws Exception {
        EditMonitoredEmailActivity a = Robolectric.buildActivity(EditMonitoredEmailActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etEmailAddr)).setText(address);
        click(a, R.id.tvCheckTypeExpand);
        click(a, typeId);
        click(a, R.id.btnStep1Next);
        click(a, R.id.tvAdvHostAndPortExpand);
        ((EditText) a.findViewById(R.id.etEmailHost)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.etEmailPort)).setText(String.valueOf(port));
        ((EditText) a.findViewById(R.id.etEmailPassword)).setText(password);
        click(a, R.id.btnVerifyEmail);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
        return a;
    }

    /** Verifies, then finishes step 3 with a 5-minute interval and the given keywords (or none). */
    private void addMailbox(String address, int typeId, int port, String password, String keywords) throws Exception {
        EditMonitoredEmailActivity a = verify(address, typeId, port, password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) a.findViewById(R.id.etCheckMailInterval)).setText("5");
        if (keywords != null) {
            click(a, R.id.cbCheckKeywords);
            ((EditText) a.findViewById(R.id.etCheckKeywords)).setText(keywords);
        }
        click(a, R.id.btnFinishEmail);
        assertEquals(app.getString(R.string.w_create_email_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dao.getEmail(app, address).getCer().isVerified());
    }

    /** Waits for the mail's text to be forwarded by SMS to the rule's target. */
    private void waitForSms(String text) throws InterruptedException {
        waitFor(() -> {
            ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
            return sms != null && "5550001".equals(sms.getDestinationAddress()) && String.join("", sms.getParts()).contains(text);
        });
    }

    @Test
    public void imapMailboxIsCheckedNowAndTheCheckIsLogged() throws Exception {
        GreenMailUser user = mail.setUser("box1@mail.test", "box1@mail.test", "pw1");
        addMailbox("box1@mail.test", R.id.rbCheckByImap, IMAP, "pw1", null);
        deliver(user, "Invoice 42");
        deliver(user, "Invoice 43");

        MonitoredEmailsActivity list = Robolectric.buildActivity(MonitoredEmailsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list_emails0);
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.tvMonitoredEmailDesc)).getText().toString().contains("box1@mail.test"));
        row.findViewById(R.id.btnCheckNow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSms("Invoice 4"); // either mail may be sent last
        View checked = lv.getAdapter().getView(0, null, lv); // two mails, one successful check
        assertTrue(((TextView) checked.findViewById(R.id.tvMonitoredEmailContent)).getText().toString().endsWith("successful checks: 1"));

        row.findViewById(R.id.btnCheckHistory).performClick();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals("box1@mail.test", history.getStringExtra("emailId"));
        CheckStatLogsActivity logs = Robolectric.buildActivity(CheckStatLogsActivity.class, history).setup().get();
        ListView checks = logs.findViewById(R.id.lv_check_stat_logs);
        waitFor(() -> checks.getAdapter().getCount() == 1);
        waitFor(() -> shadowOf(checks).performItemClick(0) // check logs are saved in the background
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Invoice 42"));
    }

    /** Opens the row's Options dialog and picks the option with the given label. */
    private void pickOption(View row, int label) {
        row.findViewById(R.id.btnManage).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        for (int i = 0; i < options.getCount(); i++) {
            if (app.getString(label).equals(options.getItemAtPosition(i))) {
                shadowOf(options).performItemClick(i);
            }
        }
    }

    @Test
    public void optionsDialogEditOpensTheEditorAndDeleteDeletes() throws Exception {
        mail.setUser("box6@mail.test", "box6@mail.test", "pw6");
        addMailbox("box6@mail.test", R.id.rbCheckByImap, IMAP, "pw6", null);
        MonitoredEmailsActivity list = Robolectric.buildActivity(MonitoredEmailsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list_emails0);
        View row = lv.getAdapter().getView(0, null, lv);

        pickOption(row, R.string.edit_email);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMonitoredEmailActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("box6@mail.test", editor.getStringExtra("emailId"));

        pickOption(row, R.string.del_email);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dao.getEmail(app, "box6@mail.test") == null);
    }

    @Test
    public void pop3MailboxIsCheckedByItsAlarmWhichIsRearmed() throws Exception {
        GreenMailUser user = mail.setUser("box2@mail.test", "box2@mail.test", "pw2");
        deliver(user, "Welcome"); // the POP3 test wants a non-empty inbox
        addMailbox("box2@mail.test", R.id.rbCheckByPop3, POP3, "pw2", null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        alarms.getScheduledAlarms().clear();

        app.sendBroadcast(fired);
        waitForSms("Welcome");
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void wrongPasswordIsReportedAndASecondMailboxNeedsALicence() throws Exception {
        mail.setUser("box3@mail.test", "box3@mail.test", "pw3");
        mail.setUser("box4@mail.test", "box4@mail.test", "pw4");
        EditMonitoredEmailActivity a = verify("box3@mail.test", R.id.rbCheckByImap, IMAP, "wrong");
        assertEquals(View.VISIBLE, a.findViewById(R.id.etEmailWarning).getVisibility());
        assertNull(dao.getEmail(app, "box3@mail.test"));

        addMailbox("box3@mail.test", R.id.rbCheckByImap, IMAP, "pw3", null);
        verify("box4@mail.test", R.id.rbCheckByImap, IMAP, "pw4");
        assertEquals(app.getString(R.string.w_warning_upgrade), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(dao.getEmail(app, "box4@mail.test"));
        assertFalse(dao.getAllEmails(app).isEmpty());
    }

    @Test
    public void keywordFilterForwardsOnlyMatchingMail() throws Exception {
        GreenMailUser user = mail.setUser("box5@mail.test", "box5@mail.test", "pw5");
        addMailbox("box5@mail.test", R.id.rbCheckByImap, IMAP, "pw5", "urgent###outage");
        deliver(user, "Lunch menu");
        deliver(user, "URGENT server down");
        dao.getEmail(app, "box5@mail.test").setNow(app);
        waitForSms("URGENT server down");
        waitFor(() -> CheckLogDao.getInstance().queryLogs(app, "", 0).size() >= 2);
        CheckStatLog stat = CheckStatLogDao.getInstance().findLatestByEmailId(app, "box5@mail.test");
        assertEquals(1, stat.getRealCount());
        assertEquals(1, stat.getFilteredCount());
    }
}
