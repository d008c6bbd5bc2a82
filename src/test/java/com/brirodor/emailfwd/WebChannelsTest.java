package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.brirodor.emailfwd.db.RuleDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IncludeTargetsBean;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.MsgFwdRequest;
import com.brirodor.emailfwd.domain.Rule;
import com.brirodor.emailfwd.tasks.FwdRequestTask;
import com.brirodor.emailfwd.tasks.IncomingMessageTask;
import com.brirodor.emailfwd.tasks.NetGroupPostThread;
import com.brirodor.emailfwd.ui.wx.EditFwdWxActivity;
import com.brirodor.emailfwd.utils.AutoSwitch;
import com.brirodor.emailfwd.utils.FwdCounter;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.sun.net.httpserver.HttpServer;
import com.syvotec.wozhuan3.common.domain.NetGroupActionType;
import com.syvotec.wozhuan3.common.domain.NetGroupRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/** An SMS matched by a rule reaches the web service stand-in or a local webhook; retries. */
@RunWith(RobolectricTestRunner.class)
public class WebChannelsTest {
    private Context ctx;
    private int port;
    private long time = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ForwardingTest.resetSingletons();
        StubServer.clear();
        StubServer.start(0);
        port = StubServer.port();
        SettingsStore.getInstance(ctx).putValue(ctx, "SERVER_URL", "http://127.0.0.1:" + port);
        AutoSwitch.setAutoSwitch(true, ctx);
        FwdCounter.setFwdCountThisMonth(ctx, 0);
    }

    @After
    public void tearDown() {
        RuleDao.saveUserRules(ctx, new ArrayList<>());
        StubServer.stop();
    }

    /** Saves a rule for every message and lets the engine handle one SMS from 10086. */
    private void receive(Rule rule, String body) {
        rule.setType(3);
        rule.setEnable(true);
        rule.setDescription("r" + time);
        RuleDao.saveUserRules(ctx, new ArrayList<>(Collections.singletonList(rule)));
        MessageIn mi = new MessageIn();
        mi.setFromAddress("10086");
        mi.setBody(body);
        mi.setRecvDate(time++);
        new IncomingMessageTask(ctx, mi, false, null).run();
    }

    private static String only(List<String> list) {
        assertEquals(list.toString(), 1, list.size());
        return list.get(0);
    }

    @Test
    public void webInboxGetsSmsOfSignedInUser() {
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_NAME", "ann@example.com");
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_PASSWD", "pw");
        Rule rule = new Rule();
        rule.setToWeb(true);
        receive(rule, "web code 1234");
        String got = only(StubServer.received("webSave"));
        assertTrue(got, got.contains("web code 1234") && got.contains("ann@example.com") && got.contains("10086"));
    }

    @Test
    public void notificationReachesWebInbox() {
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_NAME", "ann@example.com");
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_PASSWD", "pw");
        IncludeTargetsBean target = new IncludeTargetsBean();
        target.setFwdToWeb(true);
        MsgFwdRequest req = new MsgFwdRequest();
        req.setType(0);
        req.setFrom("com.example.chat");
        req.setContent("notif text 8");
        req.setRecvTime(time);
        req.setTarget(target);
        new FwdRequestTask(ctx, req).run();
        assertTrue(only(StubServer.received("webSave")).contains("notif text 8"));
    }

    @Test
    public void wechatRequestGoesToServiceWhileItsSwitchIsOn() {
        Rule rule = new Rule();
        rule.setFwdWx(true);
        rule.setFwdWxNumbersJson("[\"wx-bob\"]");
        assertTrue(saveWxSwitch(false));
        receive(rule, "wx code 5677");
        assertTrue(StubServer.received("wxSave").isEmpty());
        assertFalse(saveWxSwitch(true)); // it opens as it was saved
        receive(rule, "wx code 5678");
        String got = only(StubServer.received("wxSave"));
        assertTrue(got, got.contains("wx code 5678") && got.contains("wx-bob"));
        assertTrue(!String.valueOf(SettingsStore.getInstance(ctx).getValue(ctx, "DB_WX_TODO_REQLIST")).contains("wx-bob"));
    }

    /** Opens the WeChat screen, sets "Forward by WeChat" and saves; returns the box as it opened. */
    private boolean saveWxSwitch(boolean on) {
        EditFwdWxActivity screen = Robolectric.buildActivity(EditFwdWxActivity.class).setup().get();
        CheckBox box = screen.findViewById(R.id.wxSwitch);
        boolean shown = box.isChecked();
        box.setChecked(on);
        screen.onSaveFwdWxSettings(null);
        return shown;
    }

    @Test
    public void netPushAndNetGroupReachService() throws Exception {
        NetGroupRequest add = new NetGroupRequest();
        add.setActionType(NetGroupActionType.Add);
        add.setProperty("group_name", "family");
        new NetGroupPostThread(ctx, add).run();
        assertTrue(only(StubServer.received("msgGroup/Add")).contains("family"));

        Rule rule = new Rule();
        rule.setFwdByNet(true);
        rule.setFwdByNetNumberJson("[\"13900000000\",\"100001\"]");
        receive(rule, "net code 42");
        List<String> got = StubServer.received("netSave");
        assertEquals(got.toString(), 2, got.size());
        assertTrue(got.get(0).contains("net code 42") && got.get(0).contains("13900000000"));
        assertTrue(got.get(1).contains("100001"));

        // a rule that forwards to the net group alone
        rule = new Rule();
        rule.setFwdByNetGroup(true);
        rule.setFwdByNetNumberJson("[\"100001\"]");
        receive(rule, "group code 43");
        got = StubServer.received("netSave");
        assertTrue(got.toString(), got.size() == 3 && got.get(2).contains("group code 43") && got.get(2).contains("100001"));
    }

    @Test
    public void telegramTaskGoesToBot() {
        Rule rule = new Rule();
        rule.setFwdTelegram(true);
        rule.setFwdTelegramTargetUsernames("carol");
        receive(rule, "tg code 77");
        String got = only(StubServer.received("wzbot"));
        assertTrue(got, got.contains("tg code 77") && got.contains("carol"));
    }

    /** A webhook endpoint on 127.0.0.1 that keeps each request's body by path. */
    private static HttpServer startHook(int port, Map<String, String> hooks) throws Exception {
        HttpServer hook = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        hook.createContext("/", ex -> {
            hooks.put(ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = (ex.getRequestURI().getPath().equals("/feishu") ? "{\"code\":0,\"msg\":\"success\"}" : "{\"errcode\":0,\"errmsg\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply);
            }
        });
        hook.start();
        return hook;
    }

    @Test
    public void webhooksGetTheirOwnFormats() throws Exception {
        Map<String, String> hooks = new ConcurrentHashMap<>();
        HttpServer hook = startHook(0, hooks);
        try {
            String base = "http://127.0.0.1:" + hook.getAddress().getPort();
            Rule rule = new Rule();
            rule.setFwdDingding(true);
            // several URLs, separated by spaces as the editor takes them
            rule.setToDingdingUrl(base + "/ding " + base + "/ding2");
            rule.setFwdFeishu(true);
            rule.setToFeishuUrl(base + "/feishu");
            rule.setFwdQywx(true);
            rule.setToQywxUrl(base + "/wecom");
            receive(rule, "hook code 9");
        } finally {
            hook.stop(0);
        }
        assertTrue(hooks.toString(), hooks.get("/ding").matches(".*\"msgtype\":\"text\".*\"content\":\".*hook code 9.*"));
        assertTrue(hooks.toString(), hooks.get("/ding2").contains("hook code 9"));
        assertTrue(hooks.toString(), hooks.get("/wecom").matches(".*\"msgtype\":\"text\".*\"content\":\".*hook code 9.*"));
        assertTrue(hooks.toString(), hooks.get("/feishu").matches(".*\"msg_type\":\"text\".*\"text\":\".*hook code 9.*"));
        assertEquals("[]", SettingsStore.getInstance(ctx).getValue(ctx, "DB_WEBHOOK_TODO_REQS"));
    }

    @Test
    public void failedWebhookIsSentWhenNetworkComesBack() throws Exception {
        int hookPort;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            hookPort = s.getLocalPort();
        }
        Rule rule = new Rule();
        rule.setFwdDingding(true);
        rule.setToDingdingUrl("http://127.0.0.1:" + hookPort + "/ding");
        receive(rule, "hook code 10");
        assertTrue(SettingsStore.getInstance(ctx).getValue(ctx, "DB_WEBHOOK_TODO_REQS").contains("hook code 10"));

        Map<String, String> hooks = new ConcurrentHashMap<>();
        HttpServer hook = startHook(hookPort, hooks);
        try {
            NetworkUtils.registerNetworkReceiver(ctx); // as the keep-alive service does
            ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 100 && !"[]".equals(SettingsStore.getInstance(ctx).getValue(ctx, "DB_WEBHOOK_TODO_REQS")); i++) {
                Thread.sleep(100);
            }
        } finally {
            hook.stop(0);
        }
        assertTrue(hooks.toString(), String.valueOf(hooks.get("/ding")).contains("hook code 10"));
        assertEquals("[]", SettingsStore.getInstance(ctx).getValue(ctx, "DB_WEBHOOK_TODO_REQS"));
    }

    @Test
    public void failedWebSendIsQueuedAndRetried() throws Exception {
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_NAME", "ann@example.com");
        SettingsStore.getInstance(ctx).putValue(ctx, "FWD_WEB_USER_PASSWD", "pw");
        StubServer.stop();
        Rule rule = new Rule();
        rule.setToWeb(true);
        receive(rule, "late code 31");
        assertTrue(SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_TODOS").contains("late code 31"));

        StubServer.start(port);
        // the network comes back: NetworkReceiver sends the queues again on a worker thread
        NetworkUtils.registerNetworkReceiver(ctx);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !"[]".equals(SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_TODOS")); i++) {
            Thread.sleep(100);
        }
        assertTrue(only(StubServer.received("webSave")).contains("late code 31"));
        assertEquals("[]", SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_TODOS"));
    }
}
