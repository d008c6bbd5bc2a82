package com.brirodor.emailfwd;

import static com.brirodor.emailfwd.BackupRemoteLockTest.accept;
import static com.brirodor.emailfwd.BackupRemoteLockTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.ui.account.EditLoginActivity;
import com.brirodor.emailfwd.ui.account.EditRegisterActivity;
import com.brirodor.emailfwd.ui.vip.EditVIPActivity;
import com.brirodor.emailfwd.utils.DeviceUtils;
import android.content.Intent;

import com.brirodor.emailfwd.ui.vip.BuyResultActivity;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import android.widget.TextView;

import app.service.UrlConstants;
import java.net.ServerSocket;
import stubserver.AccountStub;
import stubserver.StubServer;
import com.brirodor.emailfwd.ui.misc.EditRemoteControlActivity;
import com.brirodor.emailfwd.ui.vip.VipStatusActivity;
import com.brirodor.emailfwd.utils.LicenseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountVipTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start(0);
        SettingsStore.getInstance(ctx).putValue(ctx, "SERVER_URL", "http://127.0.0.1:" + StubServer.port());
    }

    @Test
    public void accountIsRegisteredWithMailedCodeLoggedInLoggedOutAndUnregistered() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("stub.smtp.port", String.valueOf(port));
        String email = "carol" + System.nanoTime() + "@example.org";
        EditRegisterActivity reg = Robolectric.buildActivity(EditRegisterActivity.class).setup().get();
        String code;
        try {
            type(reg, R.id.edit_editemail, email);
            click(reg, R.id.btn_onVerifyEmail);
            accept();
            waitFor(() -> ctx.getString(R.string.text_verify_email_success).equals(dialogMessage()));
            waitFor(() -> mail.getReceivedMessages().length == 1);
            assertEquals(email, mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
            code = GreenMailUtil.getBody(mail.getReceivedMessages()[0]).replaceAll("\\D", "");
        } finally {
            mail.stop();
        }
        type(reg, R.id.edit_username, "carolpw1");
        type(reg, R.id.edit_password, "carolpw1");
        type(reg, R.id.edit_editemailcode, code.equals("123456") ? "654321" : "123456");
        click(reg, R.id.btn_onSaveRegister);
        waitFor(() -> ctx.getString(R.string.register_email_code_error).equals(dialogMessage()));
        assertFalse(DeviceUtils.isLoggedIn(ctx));
        type(reg, R.id.edit_editemailcode, code);
        click(reg, R.id.btn_onSaveRegister);
        waitFor(reg::isFinishing);
        assertTrue(DeviceUtils.isLoggedIn(ctx));
        assertEquals(email, SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_USER_NAME"));

        EditLoginActivity out = Robolectric.buildActivity(EditLoginActivity.class).setup().get();
        click(out, R.id.btn_onSaveLogout);
        accept();
        assertFalse(DeviceUtils.isLoggedIn(ctx));

        EditLoginActivity in = login(email, "carolpw0");
        waitFor(() -> ctx.getString(R.string.login_fail_authorize_fail).equals(dialogMessage()));
        assertFalse(DeviceUtils.isLoggedIn(ctx));
        type(in, R.id.input_text, "carolpw1");
        click(in, R.id.btn_do_login);
        waitFor(() -> DeviceUtils.isLoggedIn(ctx));
        assertEquals(ctx.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());

        click(in, R.id.btn_onSaveUnReg);
        accept();
        waitFor(() -> ctx.getString(R.string.unreg_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DeviceUtils.isLoggedIn(ctx));
        // the account is gone: it no longer logs in
        login(email, "carolpw1");
        waitFor(() -> ctx.getString(R.string.login_fail_no_such_user).equals(dialogMessage()));
        assertFalse(DeviceUtils.isLoggedIn(ctx));
    }

    private static EditLoginActivity login(String email, String password) {
        EditLoginActivity in = Robolectric.buildActivity(EditLoginActivity.class).setup().get();
        type(in, R.id.input_text2, email);
        type(in, R.id.input_text, password);
        click(in, R.id.btn_do_login);
        return in;
    }

    @Test
    public void orderResultScreenShowsTheUnpaidOrder() throws Exception {
        String answer = new RemoteApiClient().fetchTextWithBody(ctx, UrlConstants.getQueryOrderUrl(), "{\"orderNo\":\"o-17\",\"subject\":\"Licence\"}");
        BuyResultActivity result = Robolectric.buildActivity(BuyResultActivity.class,
                new Intent(ctx, BuyResultActivity.class).putExtra("orderRequest", answer)).setup().get();
        assertTrue(((TextView) result.findViewById(R.id.tv_buy_result_2)).getText().toString().contains("o-17"));
        assertEquals("", ((TextView) result.findViewById(R.id.tv_buy_result_code)).getText().toString());
    }

    @Test
    public void activationCodeIsRefusedAndPurchaseEndsUnpaid() throws Exception {
        EditVIPActivity vip = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
        type(vip, R.id.key_vp, "ABCD-EFGH-JKLM-NPQR");
        click(vip, R.id.btn_onSaveVip2);
        waitFor(() -> String.valueOf(dialogMessage()).contains(ctx.getString(R.string.fail_server_data)));
        assertTrue(dialogMessage().contains(ctx.getString(R.string.fail_server_data)));
        assertEquals(1, AccountStub.activations().size());
        assertFalse(LicenseManager.isLicenseValid(ctx));

        click(vip, R.id.btn_onBuyStart0);
        Intent shop = shadowOf(vip).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/en/mailapp", shop.getDataString());
        click(vip, R.id.btn_onPaymentComplete);
        waitFor(() -> ctx.getString(R.string.alipay_order_lost).equals(dialogMessage()));
        assertEquals(ctx.getString(R.string.alipay_order_lost), dialogMessage());
        assertFalse(LicenseManager.isLicenseValid(ctx));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void emptyOrMismatchedRegisterFieldsAreRefusedWithTheCodesMessage() {
        EditRegisterActivity reg = Robolectric.buildActivity(EditRegisterActivity.class).setup().get();
        type(reg, R.id.edit_username, "");
        type(reg, R.id.edit_password, "");
        type(reg, R.id.edit_editemail, "");
        click(reg, R.id.btn_onSaveRegister);
        assertEquals(ctx.getString(R.string.text_register_error), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.edit_username, "secret99");
        type(reg, R.id.edit_password, "secret98");
        click(reg, R.id.btn_onSaveRegister);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.account_password_must_be_same)));

        type(reg, R.id.edit_password, "secret99");
        type(reg, R.id.edit_editemail, "bob@example.org");
        type(reg, R.id.edit_editemailcode, "12");
        click(reg, R.id.btn_onSaveRegister);
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.please_enter_email_code_5_digits)));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void vipScreenShowsTheUnlicensedState() {
        VipStatusActivity vip = Robolectric.buildActivity(VipStatusActivity.class).setup().get();
        assertFalse(LicenseManager.isLicenseValid(ctx));
        assertEquals(View.GONE, vip.findViewById(R.id.rl_vip).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_vip_info).getVisibility());
        assertEquals(1, LicenseManager.getQuota(ctx));
    }

    @Test
    public void licenceGateClosesTheRemoteControlScreen() {
        EditRemoteControlActivity rc = Robolectric.buildActivity(EditRemoteControlActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.error_no_show_permission), dialogMessage());
        accept();
        assertTrue(rc.isFinishing());
    }
}
