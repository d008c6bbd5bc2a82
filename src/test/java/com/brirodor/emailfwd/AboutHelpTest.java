package com.brirodor.emailfwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.ui.ShowHtmlActivity;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.ui.misc.AboutActivity;
import com.brirodor.emailfwd.ui.misc.EditFeedbackActivity;
import com.brirodor.emailfwd.ui.misc.EditHelpActivity;
import com.brirodor.emailfwd.ui.wx.EditFwdWxTargetsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ForwardingTest.resetSingletons();
        StubServer.start(0);
        SettingsStore.getInstance(app).putValue(app, "SERVER_URL", "http://127.0.0.1:" + StubServer.port());
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private List<String> await(String endpoint) throws InterruptedException {
        for (int i = 0; i < 100 && StubServer.received(endpoint).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return StubServer.received(endpoint);
    }

    @Test
    public void feedbackIsPostedAndEmptyFeedbackRefused() throws Exception {
        EditFeedbackActivity a = Robolectric.buildActivity(EditFeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_feedbackContact)).setText("me@example.org");
        a.findViewById(R.id.btn_save_feedback).performClick();
        assertEquals(a.getString(R.string.hint_input_content_contact), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_feedback)).setText("forwarding stops at night");
        a.findViewById(R.id.btn_save_feedback).performClick();
        List<String> got = await("feedback");
        assertEquals(1, got.size());
        assertTrue(got.get(0).contains("forwarding stops at night--me@example.org"));
    }

    @Test
    public void updateCheckFindsNoNewerVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_checkUpdate).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(!await("versionEn").isEmpty());
        String upToDate = app.getString(R.string.diff_zero_no_need_download);
        for (int i = 0; i < 200 && !upToDate.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        assertNull(SettingsStore.getInstance(app).getValue(app, "DB_UPDATE_READY"));
    }

    @Test
    public void languageSwitchRestartsMainScreenInThatLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_onClickLangCn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("ch", SettingsStore.getInstance(app).getValue(app, "lang"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals("转发", String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void helpAndHtmlPagesOpen() {
        Intent help = new Intent(app, EditHelpActivity.class)
                .putExtra("helpTitle", "Replace rules").putExtra("helpContentResId", R.string.help_how_to_replace_rule);
        EditHelpActivity h = Robolectric.buildActivity(EditHelpActivity.class, help).setup().get();
        assertEquals("Replace rules", ((TextView) h.findViewById(R.id.helpTitle)).getText().toString());
        assertEquals(h.getString(R.string.help_how_to_replace_rule), ((TextView) h.findViewById(R.id.helpContent)).getText().toString());

        Intent html = new Intent(app, ShowHtmlActivity.class).putExtra("htmlContent", "<b>hello</b>");
        ShowHtmlActivity page = Robolectric.buildActivity(ShowHtmlActivity.class, html).setup().get();
        assertEquals("<b>hello</b>", shadowOf((WebView) page.findViewById(R.id.web_view_html)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void qrCodeImageScreenOpensFromWeChatTargets() {
        EditFwdWxTargetsActivity wx = Robolectric.buildActivity(EditFwdWxTargetsActivity.class).setup().get();
        wx.findViewById(R.id.showWxQrCode).performClick();
        Intent shown = shadowOf(wx).getNextStartedActivity();
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class, shown).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.view_image)).getDrawable());
    }
}
