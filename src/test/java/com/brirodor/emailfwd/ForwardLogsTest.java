package com.brirodor.emailfwd;

import static com.brirodor.emailfwd.SmsAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.emailfwd.db.ForwardLogDao;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.ui.main.fwdlogs.FwdLogsActivity;
import com.brirodor.emailfwd.ui.misc.DebugFwdActivity;
import com.brirodor.emailfwd.ui.misc.FwdSMSActivity;
import com.brirodor.emailfwd.ui.misc.NewMessageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import ui.smslist.SmsListFragment;

/** An SMS is received and forwarded by rule; then its logs, debug screen, list row, detail, manual forward and resend. */
@RunWith(RobolectricTestRunner.class)
public class ForwardLogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String smsId;

    private ShadowSmsManager.TextMultipartParams lastSent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Before
    public void receiveAndForward() throws Exception {
        new SmsAppTest().freshProcess();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        SmsAppTest.forwardEverySmsTo(app, "5550001");

        long date = System.currentTimeMillis() - 5000;
        ContentValues row = new ContentValues();
        row.put("address", "13800000002");
        row.put("body", "Code 1234");
        row.put("date", date);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        smsId = uri.getLastPathSegment();
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        received.putExtra("pdus", new Object[]{SmsAppTest.pdu("13800000002", "Code 1234")});
        received.putExtra("format", "3gpp");
        app.sendBroadcast(received);
        waitFor(() -> lastSent() != null && ForwardLogDao.getInstance().findAll(app).size() > 0);
        assertEquals("5550001", lastSent().getDestinationAddress());
    }

    @Test
    public void logsListTheForwardAndClearOnRequest() throws Exception {
        FwdLogsActivity logs = Robolectric.buildActivity(FwdLogsActivity.class).setup().get();
        RecyclerView list = logs.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(logs).clickMenuItem(R.id.menu_clear_logs);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, ForwardLogDao.getInstance().findAll(app).size());
    }

    @Test
    public void debugScreenShowsTargetsAndStates() {
        Intent intent = new Intent(app, DebugFwdActivity.class).putExtra("debugMsgId", smsId);
        DebugFwdActivity debug = Robolectric.buildActivity(DebugFwdActivity.class, intent).setup().get();
        String text = ((TextView) debug.findViewById(R.id.tv_debug_message)).getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.tip_forwarded_to, "5550001")));
        assertTrue(text, text.contains("Code 1234"));
    }

    /** Position of the received message; the list also holds the forward in the sent box. */
    private static int received(SmsListFragment fragment) {
        for (int i = 0; i < fragment.getAdapter().getCount(); i++) {
            if (fragment.getAdapter().getSmsAt(i) instanceof MessageIn) return i;
        }
        return -1;
    }

    @Test
    public void smsListShowsForwardStateOpensDetailAndResends() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmsListFragment fragment = new SmsListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.sms_list_view);
        waitFor(() -> received(fragment) >= 0 && ((MessageIn) fragment.getAdapter().getSmsAt(received(fragment))).getStates() != null);
        int pos = received(fragment);
        View row = fragment.getAdapter().getView(pos, null, list);
        TextView state = row.findViewById(R.id.fwdText);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(state.getText().toString(), state.getText().toString().contains("5550001"));

        row.findViewById(R.id.bodyInText).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewMessageDetailActivity d = Robolectric.buildActivity(NewMessageDetailActivity.class, detail).setup().get();
        assertEquals("Code 1234", ((TextView) d.findViewById(R.id.send_message_msg)).getText().toString());
        // the long-press menu's last entry opens the same detail
        fragment.getAdapter().onInMenuItem(pos, 6);
        assertEquals(NewMessageDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        fragment.getAdapter().onInMenuItem(pos, 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lastSent() != null);
        assertEquals("5550001", lastSent().getDestinationAddress());
    }

    @Test
    public void manualForwardSendsToTheGivenNumber() {
        MessageIn sms = new MessageIn();
        sms.setBody("Code 1234");
        sms.setFromAddress("13800000002");
        Intent intent = new Intent(app, FwdSMSActivity.class).putExtra("sms", sms);
        FwdSMSActivity fwd = Robolectric.buildActivity(FwdSMSActivity.class, intent).setup().get();
        assertEquals("Code 1234", ((EditText) fwd.findViewById(R.id.sms_fwd_content)).getText().toString());
        ((EditText) fwd.findViewById(R.id.sms_fwd_dest)).setText("5550009");
        fwd.findViewById(R.id.btn_fwd_sms).performClick();
        assertEquals("5550009", lastSent().getDestinationAddress());
        assertEquals("Code 1234", lastSent().getParts().get(0));
    }
}
