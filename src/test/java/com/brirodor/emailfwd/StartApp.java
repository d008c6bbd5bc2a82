package com.brirodor.emailfwd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.UrlConstants;

import com.brirodor.emailfwd.db.SettingsStore;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host, Robolectric. Starts the launcher activity,
 * or the one named by -Dactivity, follows the activities it starts as the system would, prints the
 * texts on the last screen and writes target/screens/NAME.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the outside servers: the web service replacement, and SMTP/IMAP/POP3 for the mail jobs
        StubServer.start(8089);
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putValue(RuntimeEnvironment.getApplication(),
                UrlConstants.SERVER_URL, "http://127.0.0.1:" + StubServer.port());
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
        mail.start();
        System.out.println("servers: web service on 127.0.0.1:" + StubServer.port() + ", SMTP 3025, IMAP 3143, POP3 3110");
        String name = System.getProperty("activity", "com.brirodor.emailfwd.ui.main.SplashActivity");
        if (name.startsWith(".")) {
            name = "com.brirodor.emailfwd" + name;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity activity = null;
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(c, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
            // only the app's own screens are followed (not the permission request's)
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getClassName().startsWith("com.brirodor."))) {
                intent = null;
            }
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        mail.stop();
        StubServer.stop();
    }

    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
