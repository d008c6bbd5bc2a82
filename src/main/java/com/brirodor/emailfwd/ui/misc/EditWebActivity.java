/*
 * Screen for forwarding to a custom web URL. A checkbox shows or hides the URL field and its
 * labels, and turning it on needs a valid license. Saving requires a valid URL and at least one
 * web forward type turned on before WebForwardUtils stores the settings. The test button posts a
 * sample SendWebRequest as JSON to the typed URL on an RxJava IO thread. The reply or error then
 * appears on the main thread, and a progress dialog is shown in between. The Gson and
 * RemoteApiClient instances are static, so every instance of the screen shares them.
 */
package com.brirodor.emailfwd.ui.misc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.EventReporter;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.syvotec.wozhuan3.common.domain.SendWebRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class EditWebActivity extends BaseSubActivity {
    /**
     * Shared by all instances; used only to turn the test request into JSON.
     */
    private static Gson gson = new Gson();
    /**
     * Hidden until a test finishes; then holds the reply, a failure text or the error message.
     */
    private TextView resultText;
    private EditText urlText;
    /**
     * Created in onSubscribe of the test request and dismissed through dismissProgressOnUi.
     */
    private ProgressDialog progressDialog;
    private TextView titleLabel;
    private TextView helpLink;
    private TextView urlLabel;

    private CheckBox enableCheckBox;
    /**
     * One client shared by all instances of this screen for the test request.
     */
    private static RemoteApiClient webClient = new RemoteApiClient();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.prefs_web);
        // The layout is set before super.onCreate, so the views exist when the base setup runs.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.titleCustomWebUrlMenu));

        initViews();
    }

    private void initViews() {
        // 转发状态文本标签
        urlLabel = findViewById(R.id.labelWebUrl);
        titleLabel = findViewById(R.id.labelCustomWebUrlTitle);
        helpLink = findViewById(R.id.labelHelpCustomWeb);
        resultText = findViewById(R.id.labelWebResult);
        // 转发开关
        enableCheckBox = findViewById(R.id.checkBoxWebEnable);
        // The listener is attached before the stored state is restored below, so restoring a
        // checked state also runs it. urlText is assigned before that restore, which the else
        // branch depends on.
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a valid license, turning on shows a dialog, and any choice unchecks the
                // box. That uncheck runs this listener again with false, takes the else branch and
                // hides the fields.
                if(isChecked && !LicenseManager.isLicenseValid(EditWebActivity.this)) {
                    DialogUtils.showConfirmDialogByResId(EditWebActivity.this, R.string.titleConfirm, R.string.hintNotProVersionExceptWeb, new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            // 关闭开关
                            enableCheckBox.setChecked(false);
                        }
                    });
                } else {
                    // 根据开关来设置输入框状态
                    urlText.setVisibility(isChecked? View.VISIBLE : View.GONE);
                    urlLabel.setVisibility(isChecked? View.VISIBLE : View.GONE);
                    titleLabel.setVisibility(isChecked? View.VISIBLE : View.GONE);
                    helpLink.setVisibility(isChecked? View.VISIBLE : View.GONE);
                }

            }
        });
        // 转发url输入框
        urlText = findViewById(R.id.textWebUrl);
        //设置状态
        enableCheckBox.setChecked(WebForwardUtils.isCustomUrlEnabled(this));
        // Loads the stored URL even when forwarding is off, so it is kept while the fields are
        // hidden.
        urlText.setText(WebForwardUtils.getWebCustomUrl(this));

        AppUtils.isFeatureDisabled();
        // Visibility is set once more from the current state, because restoring an unchecked box
        // that was already unchecked fires no change and the listener would not run.
        urlText.setVisibility(enableCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        urlLabel.setVisibility(enableCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        titleLabel.setVisibility(enableCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        helpLink.setVisibility(enableCheckBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The pro channel gets a different page than the default. If starting the browser intent
     * throws, for example when no app can handle it, a toast is shown instead.
     */
    public void onGotoWeb(View view) {
        Uri uri = Uri.parse("https://www.forwarder.example/appwebssl");
        if (AppUtils.isProChannel(this)) {
            uri = Uri.parse("https://www.forwarder.example/appwebssl/mvc/login2?locale=en");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            view.getContext().startActivity(it);
        } catch (Exception e) {
            Toast
                    .makeText(
                            view.getContext(),
                            R.string.errorOpenBrowser,
                            Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Passes the help title text and the string resource id of the help body as extras for
     * EditHelpActivity.
     */
    public void onHelpTestCustomUrl(View view) {
        String title = getString(R.string.titleTestCustomWebUrl);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.titleTestCustomWebUrlHelp);
        startActivity(intent);
    }

    /**
     * Same pattern as onHelpTestCustomUrl, with the title and body of the web URL help.
     */
    public void onHelpWeb(View view) {
        String title = getString(R.string.titleCustomWebUrl);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.titleCustomWebUrlHelp);
        startActivity(intent);
    }

    /**
     * URLUtil.isValidUrl rejects empty text, so a URL is needed even when the checkbox is off.
     */
    public void onSaveWebSettings(View view) {
        // 转发url地址是否合法
        String sUrl = urlText.getText().toString().trim();
        boolean isValidUrl = URLUtil.isValidUrl(sUrl);
        if(!isValidUrl) {
            Toast.makeText(this, R.string.titlePleaseEnterValidUrl, Toast.LENGTH_SHORT).show();
            return;
        }

        // Refuses to save when no web forward type is turned on.
        if (sUrl != null && !WebForwardUtils.isAnyWebForwardOn(this)) {
            Toast.makeText(this, R.string.titleNeedSelectWebForwardType, Toast.LENGTH_LONG).show();
            return;
        }

        // The checkbox state and the trimmed URL are stored together.
        WebForwardUtils.saveWebSettings(this, false, enableCheckBox.isChecked(), sUrl);
        // Reports the save with the URL as a field, then closes without a toast.
        EventReporter.reportWithField(this, "customWebUrlSaved", "webUrl", sUrl);

        finish();

    }

    /**
     * Only a URL that passes URLUtil.isValidUrl starts a network test.
     */
    public void onTestCustomUrl(View view) {
        String sUrl = urlText.getText().toString().trim();
        boolean isValidUrl = URLUtil.isValidUrl(sUrl);

        if(isValidUrl) {
            testWebForward();
        } else {
            Toast.makeText(this, R.string.titlePleaseEnterValidUrl, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a sample request: the body is "测试" plus a compact timestamp, with a fixed sender
     * number and name and the device id "test". The id and receive time each read the clock
     * separately. It returns the response text from the client.
     */
    private String sendTestRequest(Object o) throws InterruptedException, ExecutionException, TimeoutException {
        SendWebRequest sr = new SendWebRequest();
        sr.setBody("测试" + DateTimeUtils.formatCompact(this, System.currentTimeMillis()));
        sr.setSmsFrom("13912345678");
        sr.setSmsFromName("testuser");
        sr.setSmsId(String.valueOf(System.currentTimeMillis()));
        sr.setSmsRecvTime(System.currentTimeMillis());
        sr.setDeviceId("test");
        String s = webClient.fetchTextWithBody(this, urlText.getText().toString(), gson.toJson(sr));
        return s;

    }
    private void testWebForward() {
        // The source emits the single result of sendTestRequest; an exception thrown inside
        // subscribe reaches onError instead.
        Observable src = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                Object o = null;

                emitter.onNext(sendTestRequest(o));
            }
        });
        // The request runs on an IO thread, and the results are delivered on the main thread, so
        // the callbacks can touch views.
        src.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer() {

                    // A null or empty reply shows the failure text instead of a blank label.
                    public void showResult(String value) {
                        resultText.setVisibility(View.VISIBLE);
                        if (value != null && value.length() > 0) {
                            resultText.setText(value);
                        } else {
                            resultText.setText(getString(R.string.titleWebForwardFail));
                        }
                        dismissProgressOnUi();

                    }

                    @Override
                    public void onComplete() {
                        // Also dismisses the dialog, so closing it does not depend on onNext
                        // having run.
                        dismissProgressOnUi();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the exception message in the result label and logs the exception
                        // with an empty message.
                        dismissProgressOnUi();
                        resultText.setText(e.getMessage());
                        AppLogger.log("", e);
                    }

                    @Override
                    public void onNext(Object object) {
                        showResult((String)object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog is indeterminate and can be cancelled by the user; it is
                        // created on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog = ProgressDialog.show(EditWebActivity.this,
                                getString(R.string.titleLoading),
                                getString(R.string.titleLoading),
                                        true,
                                true);
                            }});

                    }
        });

    }
    /**
     * Called from showResult and onError; the dismissal is always posted to the UI thread.
     */
    private void dismissProgressOnUi() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }
}
