package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirodor.emailfwd.db.DatabaseManager;
import com.brirodor.emailfwd.db.ForwardLogDao;
import com.brirodor.emailfwd.db.MessageProcessor;
import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.domain.FwdLog;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.ui.rule.EditRuleActivity;
import com.brirodor.emailfwd.ui.rule.RulesActivity;
import com.brirodor.emailfwd.ui.rule.RulesListView;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.SmtpUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;

/**
 * An SMS_RECEIVED broadcast with real PDUs goes to the manifest receiver and on through the
 * forwarding service; a stored rule sends it on by SMS and by e-mail (own SMTP server: GreenMail).
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {
    private Application app;
    private GreenMail greenMail;

    /** Singletons that keep the context of an earlier test's application. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseManager.class, MessageProcessor.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Each forwarding service subscribes to this; an earlier test's subscriber would take the message.
        java.lang.reflect.Field subject = NewSMSProcessor4.class.getDeclaredField("messageSubject");
        subject.setAccessible(true);
        subject.set(null, io.reactivex.subjects.PublishSubject.create());
        SmtpUtils.clearSmtpConfig();
        // registered once per process, on an earlier test's application
        java.lang.reflect.Field network = com.brirodor.emailfwd.utils.NetworkUtils.class.getDeclaredField("networkReceiver");
        network.setAccessible(true);
        network.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // The sender settings, as the user enters them on the e-mail settings screen.
        greenMail = EventForwardingTest.startMail();

        AutoSwitch.setAutoSwitch(true, app);
        Rule rule = RuleMatcherTest.rule(1, null, "code");
        rule.setExcludeKeywords("spam");
        rule.setToEmailAddresses("me@example.com");
        RuleDao.saveUserRules(app, new ArrayList<>(Arrays.asList(rule)));
        Robolectric.buildService(BriroDorFwdService.class).create();
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it to the system. */
    static byte[] pdu(String from, String body, long time) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        o.write(from.length());
        o.write(0x81);
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) {
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        o.write(0x00);
        o.write(0x08);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        int[] scts = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0};
        for (int v : scts) {
            o.write(((v % 10) << 4) | (v / 10));
        }
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    private static long lastTime;

    /** Delivers the SMS as the system does and returns the message the app builds from it. */
    private MessageIn receive(String from, String body) {
        // An SMS's key is its sender and second: each one gets a second of its own, as the app drops a repeated key.
        long time = lastTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastTime + 1000);
        android.content.Intent intent = new android.content.Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu(from, body, time)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        MessageIn mi = new MessageIn();
        mi.setRecvDate(time);
        mi.setFromAddress(from);
        mi.setBody(body);
        return mi;
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void matchedSmsIsForwardedBySmsAndEmailAndLogged() throws Exception {
        final MessageIn mi = receive("5551234", "Your code is 1234");
        waitFor(() -> MessageProcessor.getInstance(app).isProcessed(mi) && greenMail.getReceivedMessages().length > 0);

        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).contains("Your code is 1234"));
        // The separator the app appends is the marker its loop guard counts.
        assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).contains("-From-"));

        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("fwd@example.com", mail.getFrom()[0].toString());
        assertEquals("me@example.com", mail.getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(mail).contains("Your code is 1234"));

        List<FwdLog> logs = ForwardLogDao.getInstance().findAll(app);
        List<String> logged = new ArrayList<>();
        for (FwdLog log : logs) {
            logged.add(log.getDestMessageType() + ":" + log.getFwdTo());
        }
        assertTrue(logged.toString(), logged.contains("sms:10086") && logged.contains("email:me@example.com"));
    }

    /** Opens the stored rule from the rules list in its editor, as the user does. */
    private EditRuleActivity editStoredRule() {
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        RulesListView list = rules.findViewById(R.id.rulesListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rule_detail_view).performClick();
        return Robolectric.buildActivity(EditRuleActivity.class, shadowOf(rules).getNextStartedActivity()).setup().get();
    }

    @Test
    public void ruleForOneContactGroupSkipsOtherSenders() throws Exception {
        EditRuleActivity e = editStoredRule();
        ((CheckBox) e.findViewById(R.id.cb_only_fwd_contact_groups)).setChecked(true);
        ((EditText) e.findViewById(R.id.et_rule_only_in_contact_group2)).setText("5");
        e.onSaveRule(null);
        assertTrue(e.isFinishing());

        final MessageIn mi = receive("5551234", "Your code is 1234");
        waitFor(() -> MessageProcessor.getInstance(app).isProcessed(mi));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void ruleWithChosenSimSendsThroughThatSim() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("B").buildSubscriptionInfo());
        EditRuleActivity e = editStoredRule();
        ((CheckBox) e.findViewById(R.id.cb_fwd_by_sim_card)).setChecked(true);
        e.onChooseSimCard(null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) shadowOf(d).getView()).setSelection(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        e.onSaveRule(null);
        assertTrue(e.isFinishing());

        final MessageIn mi = receive("5551234", "Your code is 1234");
        waitFor(() -> MessageProcessor.getInstance(app).isProcessed(mi));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertEquals("10086", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void smsAlreadyForwardedThreeTimesIsNotForwardedAgain() throws Exception {
        String sep = app.getString(R.string.string_main_sec);
        receive("5551234", "code 1 " + sep + " 1 " + sep + " 2 " + sep + " 3");
        Thread.sleep(500);
        final MessageIn fresh = receive("5551234", "Your code is 5678");
        waitFor(() -> MessageProcessor.getInstance(app).isProcessed(fresh) && greenMail.getReceivedMessages().length > 0);
        Thread.sleep(1000);

        assertEquals(1, greenMail.getReceivedMessages().length);
        assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]).contains("Your code is 5678"));
    }

    @Test
    public void historyCheckForwardsOnlyTheInboxSmsTheRuleMatches() throws Exception {
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        for (String body : new String[]{"hello there", "your code 42"}) {
            ContentValues row = new ContentValues();
            row.put("address", "5554321");
            row.put("body", body);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        }
        // what saving a rule with its history box ticked runs
        SmsForwardUtils.checkUnforwardedSmsForRule(app, (Rule) RuleDao.getUserRules(app).get(0));
        waitFor(() -> greenMail.getReceivedMessages().length > 0);
        Thread.sleep(1000);

        assertEquals(1, greenMail.getReceivedMessages().length);
        assertTrue(GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]).contains("your code 42"));
    }

    @Test
    public void unmatchedOrExcludedSmsIsNotForwarded() throws Exception {
        final MessageIn other = receive("5550000", "hello there");
        final MessageIn excluded = receive("5551234", "code 42, spam");
        waitFor(() -> MessageProcessor.getInstance(app).isProcessed(other) && MessageProcessor.getInstance(app).isProcessed(excluded));

        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertTrue(ForwardLogDao.getInstance().findAll(app).isEmpty());
    }
}
