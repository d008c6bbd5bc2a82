package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SmsDbHelper;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.utm.HeadlessSmsSendService;
import com.brirodor.emailfwd.utm.SMSDeliverReceiver;
import com.brirodor.emailfwd.utm.ui.ConversationActivity;
import com.brirodor.emailfwd.utm.ui.NewSMSActivity;
import com.brirodor.emailfwd.utm.ui.SMSConversationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The built-in SMS app (deliver receiver, inbox, conversation, new SMS). */
@RunWith(RobolectricTestRunner.class)
public class SmsAppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        o.write(0x04);
        o.write(from.length());
        o.write(0x81);
        String p = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < p.length(); i += 2) {
            o.write((Character.digit(p.charAt(i + 1), 16) << 4) | Character.digit(p.charAt(i), 16));
        }
        o.write(0);
        o.write(0x08);
        o.write(new byte[]{0x42, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00});
        byte[] ud = body.getBytes("UTF-16BE");
        o.write(ud.length);
        o.write(ud);
        return o.toByteArray();
    }

    /** Like a fresh app process: drops singletons holding an earlier test's context, and the last sent SMS. */
    @Before
    public void freshProcess() throws Exception {
        String[][] statics = {{"db.DatabaseManager", "instance"}, {"db.MessageProcessor", "instance"},
                {"utils.SmsForwarder", "dbHelper"}, {"utils.SmsForwardUtils", "observerHolder"},
                {"utils.SmsForwardUtils", "forwarder"}};
        for (String[] s : statics) {
            Field f = Class.forName("com.brirodor.emailfwd." + s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** A rule of type 3 (every message) forwarding by SMS, and the forwarding service running. */
    static void forwardEverySmsTo(Context ctx, String to) {
        Rule rule = new Rule();
        rule.setType(3);
        rule.setTo(to);
        RuleDao.saveUserRules(ctx, Collections.singletonList(rule));
        Robolectric.buildService(BriroDorFwdService.class).create().startCommand(0, 1);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String body(ConversationActivity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.messageList);
        RecyclerView.Adapter adapter = a.adapter;
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(R.id.txtMessageBody)).getText().toString();
    }

    @Test
    public void deliveredSmsIsStoredAndShownInInboxAndConversation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        forwardEverySmsTo(ctx, "5550001");
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        deliver.setClass(ctx, SMSDeliverReceiver.class);
        deliver.putExtra("pdus", new Object[]{pdu("13800000001", "Hello inbox")});
        deliver.putExtra("format", "3gpp");
        ctx.sendBroadcast(deliver);
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals("5550001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        Thread.sleep(1100); // the inbox lists messages older than the current second

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SMSConversationFragment inbox = new SMSConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox).commitNow();
        RecyclerView rv = inbox.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 2); // the thread and the forward sent by the rule
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.body)).getText().toString().equals("Hello inbox")) {
                row = rv.getChildAt(i);
            }
        }
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.address)).getText().toString());
        row.performClick();

        Intent thread = shadowOf(host).getNextStartedActivity();
        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, thread).setup().get();
        waitFor(() -> conv.adapter != null);
        assertEquals("Hello inbox", body(conv, 0));
    }

    @Test
    public void newSmsAndReplyAreSentAndShownInTheConversation() throws Exception {
        NewSMSActivity compose = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.etNewSMSTo)).setText("5551234");
        ((EditText) compose.findViewById(R.id.etNewSMSContent)).setText("First message");
        compose.findViewById(R.id.tvBtnTitleSMSNew).performClick();
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());

        Intent thread = new Intent(ctx, ConversationActivity.class)
                .putExtra(ctx.getString(R.string.thread_id), new SmsDbHelper(ctx).getThreadIdForAddress("5551234"));
        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, thread).setup().get();
        waitFor(() -> conv.adapter != null);
        assertEquals("First message", body(conv, 0));
        ((EditText) conv.findViewById(R.id.txtMessage)).setText("A reply");
        conv.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("[A reply]", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());
        assertEquals(2, conv.adapter.getItemCount());
        assertEquals("A reply", body(conv, 1));
    }

    @Test
    public void respondViaMessageSendsHeadless() {
        Intent respond = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:5557777"));
        respond.putExtra(Intent.EXTRA_TEXT, "Can't talk now");
        Robolectric.buildService(HeadlessSmsSendService.class, respond).create().startCommand(0, 1);
        assertEquals("5557777", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("Can't talk now", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
    }

    @Test
    public void emptyRecipientOrBodyIsRefused() {
        NewSMSActivity compose = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.etNewSMSTo)).setText("5551234");
        compose.findViewById(R.id.tvBtnTitleSMSNew).performClick();
        assertEquals(ctx.getString(R.string.contacts_error), ShadowToast.getTextOfLatestToast());

        ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ((EditText) conv.findViewById(R.id.txtMessage)).setText("text");
        conv.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(ctx.getString(R.string.toast_not_a_number), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
