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
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.db.StatusMapStore;
import com.brirodor.emailfwd.ui.misc.EditRetryActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.JsonConverters;
import com.brirodor.emailfwd.utils.RetrySettings;
import com.brirodor.emailfwd.utils.SecuritySettings;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.service.AppStarter;
import app.service.UrlConstants;
import stubserver.StubServer;

/** Background services, alarms and the scheduled job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private Application app;
    private SettingsStore store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ForwardingTest.resetSingletons();
        store = SettingsStore.getInstance(app);
        store.putValue(app, "DB_PRIVACY_AGREED", "true");
        AutoSwitch.setAutoSwitch(true, app);
        StubServer.start(0);
        StubServer.clear();
        store.putValue(app, UrlConstants.SERVER_URL, "http://127.0.0.1:" + StubServer.port());
    }

    /** Waits for ServiceStarter's threads to start the given service; returns its intent. */
    private Intent startedService(Class<?> c) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent in;
            while ((in = shadowOf(app).getNextStartedService()) != null) {
                if (c.getName().equals(in.getComponent().getClassName())) return in;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        }
        return null;
    }

    /** Waits until the stand-in web service got a request at the endpoint. */
    private boolean received(String endpoint) throws InterruptedException {
        for (int i = 0; i < 200 && StubServer.received(endpoint).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return !StubServer.received(endpoint).isEmpty();
    }

    @Test
    public void retryScreenSchedulesAlarmsAndJobThatStartTheServices() throws Exception {
        EditRetryActivity a = Robolectric.buildActivity(EditRetryActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.retrySwitch)).setChecked(true);
        ((EditText) a.findViewById(R.id.retryInterval)).setText("5");
        ((EditText) a.findViewById(R.id.retryCheckMins)).setText("10");
        a.findViewById(R.id.retrySave).performClick();
        assertFalse(RetrySettings.isRetryEnabled(app)); // an interval under 10 s is refused
        ((EditText) a.findViewById(R.id.retryInterval)).setText("60");
        a.findViewById(R.id.retrySave).performClick();
        assertTrue(RetrySettings.isRetryEnabled(app));
        assertEquals(60, RetrySettings.getInterval(app));

        JobScheduler js = app.getSystemService(JobScheduler.class);
        List<JobInfo> jobs = js.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(LanrenJobService.class.getName(), jobs.get(0).getService().getClassName());

        fire(alarmFor(SMSRetryAlarmReceiver.class));
        assertNotNull(startedService(BriroDorCoreService.class));
        fire(alarmFor(SMSRetryAlarmReceiver2.class));
        assertNotNull(startedService(LanrenRetryService.class));

        Robolectric.buildService(LanrenJobService.class).create().get().onStartJob(null);
        assertNotNull(startedService(LanrenRetryService.class));
    }

    @Test
    public void coreServiceTurnsForwardingOffPastTheSecurityCap() throws Exception {
        SecuritySettings.saveSecuritySettings(app, 5, "", "", true, false);
        FwdCounter.setFwdCountThisMonth(app, 6);
        // a destroyed core service tells ServiceDestroyReceiver, which starts the services again
        Robolectric.buildService(BriroDorCoreService.class).create().destroy();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && ServiceDestroyReceiver.class.getName().equals(i.getComponent().getClassName())));
        shadowOf(Looper.getMainLooper()).idle();
        Intent in = startedService(BriroDorCoreService.class);
        Robolectric.buildService(BriroDorCoreService.class, in).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (AutoSwitch.isAutoSwitchOn(app) || !SecuritySettings.isClosedForCurrentVersion(app)); i++) Thread.sleep(50);
        assertFalse(AutoSwitch.isAutoSwitchOn(app));
        assertTrue(SecuritySettings.isClosedForCurrentVersion(app));
    }

    @Test
    public void bootStartsTheCoreService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(startedService(BriroDorCoreService.class));
    }

    @Test
    public void wozhuanServiceRegistersDeviceWithTheService() throws Exception {
        new SMSRetryAlarmReceiver().onReceive(app, new Intent());
        Intent in = startedService(WoZhuanService.class);
        Robolectric.buildService(WoZhuanService.class, in).create().startCommand(0, 1);
        assertTrue(received("reg3"));
    }

    @Test
    public void statAlarmRunsMaintenanceTrimsLogsAndSendsPendingFeedback() throws Exception {
        String old = DateTimeUtils.dateDaysAgo(app, 102);
        StatusMapStore.getInstance(app).setStatus(app, old, "SMS", "old1", "1");
        StatusMapStore.getInstance(app).setStatus(app, DateTimeUtils.dateDaysAgo(app, 0), "SMS", "new1", "1");
        store.putValue(app, "feedback", "it stopped forwarding");

        app.sendBroadcast(new Intent(app, SMSStatAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent in = startedService(StatService.class);
        Robolectric.buildService(StatService.class, in).create().startCommand(0, 1);

        assertTrue(received("feedback"));
        assertTrue(StubServer.received("feedback").get(0).contains("it stopped forwarding"));
        for (int i = 0; i < 100 && store.getValue(app, "feedback") != null; i++) {
            Thread.sleep(50);
        }
        assertNull(store.getValue(app, "feedback"));
        for (int i = 0; i < 100 && StatusMapStore.getInstance(app).getStatusValue(app, "SMS", "old1") != null; i++) {
            Thread.sleep(50);
        }
        assertNull(StatusMapStore.getInstance(app).getStatusValue(app, "SMS", "old1"));
        assertEquals("1", StatusMapStore.getInstance(app).getStatusValue(app, "SMS", "new1"));
    }

    private int webTodos() {
        List<SendWebRequest> l = JsonConverters.jsonToSendWebRequests(store.getValue(app, "FWD_WEB_TODOS"));
        return l == null ? 0 : l.size();
    }

    @Test
    public void networkBackRetriesQueuedForwardsOnce() throws Exception {
        store.putValue(app, "FWD_WEB_USER_NAME", "u");
        store.putValue(app, "FWD_WEB_USER_PASSWD", "p");
        // the keep-alive service registers the network receiver, as the app starts it
        Robolectric.buildService(WoZhuanService.class).create().startCommand(0, 1);
        for (String key : new String[]{"k1", "k2"}) {
            SendWebRequest req = new SendWebRequest();
            req.setSmsRecvTime(System.currentTimeMillis());
            req.setOtherProps(new HashMap<>(Collections.singletonMap("smsKey", key)));
            WebForwardUtils.addWebTodo(app, req);
        }

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(received("webSave"));
        for (int i = 0; i < 100 && webTodos() > 0; i++) Thread.sleep(50);
        assertEquals(0, webTodos());
        Thread.sleep(500);
        assertEquals(2, StubServer.received("webSave").size());
    }

    @Test
    public void thirdRefusedLicenceCheckTurnsForwardingOff() throws Exception {
        FwdCounter.setFwdCountThisMonth(app, 7);
        store.putValue(app, "DB_LCINFO_FAILED_COUNT", "2");
        Robolectric.buildService(StatService.class).create().startCommand(0, 1);
        assertTrue(received("lcInfo"));
        for (int i = 0; i < 100 && store.getValue(app, "DB_LCINFO_LAST") == null; i++) Thread.sleep(50);
        assertEquals("3", store.getValue(app, "DB_LCINFO_FAILED_COUNT"));
        assertFalse(AutoSwitch.isAutoSwitchOn(app));
        assertEquals(7, FwdCounter.getFwdCountThisMonth(app));
    }

    @Test
    public void smsObserverPicksUpANewSmsInTheProviderAndForwardsIt() throws Exception {
        new SmsAppTest().freshProcess();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        SmsAppTest.forwardEverySmsTo(app, "5550002");
        AppStarter.getInstance().init(app);
        ContentValues row = new ContentValues();
        row.put("address", "13800000003");
        row.put("body", "observed 42");
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        app.getContentResolver().notifyChange(uri, null);
        SmsAppTest.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals("5550002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }
}
