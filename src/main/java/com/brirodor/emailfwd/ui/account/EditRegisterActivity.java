/*
 * Drives a registration screen that collects an account string, a matching password, an optional
 * nickname and an optional email with a six-digit code, then posts them as JSON to a remote
 * service. Two flows share the Gson instance, the HTTP client and the progress dialog field.
 * onVerifyEmail checks connectivity, the local send quota and send interval, asks for
 * confirmation, and then verifyEmail runs requestVerifyEmail on an RxJava io thread and passes the
 * raw reply to onVerifyResponse on the main thread. onSaveRegister runs validateInput, which fills
 * the userName, email, nickName and emailCode fields, and registerAccount sends those the same
 * way, with onRegisterResponse storing the credentials locally on success.
 */
package com.brirodor.emailfwd.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.DeviceUtils;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.WebForwardUtils;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.domain.VerifyEmailRequest;
import com.syvotec.wozhuan3.common.domain.VerifyEmailResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.brirodor.base.utils.TextUtils2;

import app.service.UrlConstants;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 用户注册
 */
public class EditRegisterActivity extends BaseSubActivity {
    /**
     * One parser shared by both request builders and both response handlers.
     */
    private Gson gson = new Gson();
    /**
     * Set by validateInput from the account field; because validation requires account and
     * password to match, this value is also sent and stored as the password.
     */
    private String userName;
    private String email;
    private String nickName;
    private String emailCode;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText nickNameEdit;
    private EditText emailEdit;
    private EditText emailCodeEdit;
    /**
     * User info array from LoginState; only index 1 is used, to prefill the nickname field.
     */
    private String[] phoneInfo;
    private String deviceId;
    /**
     * Created in onCreate on the main thread; showMessage posts its dialogs through it.
     */
    private Handler handler;
    private String savedAccount;
    private String savedEmail;
    /**
     * Holds the dialog opened when a request is subscribed; each response and failure handler
     * dismisses it when it is non-null, and the next request replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so one client is shared by every instance of this screen.
     */
    private static RemoteApiClient httpClient = new RemoteApiClient();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews so that its findViewById calls find the edit fields.
        setContentView(R.layout.activity_edit_register);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initViews();
        this.setTitle(getString(R.string.login_register));
    }

    @Override
    protected boolean requiresAuthorizationCheck() {
        return false;
    }

    /**
     * Returns true only when the input may be sent, and as a side effect sets userName, email,
     * emailCode and nickName for registerAccount. A blank account or password fails with no toast
     * here, leaving only the generic toast from onSaveRegister. The email is optional, but when
     * given it must be well-formed and the code must be exactly six digits: "012345" passes, while
     * "12345" and "12a456" fail.
     */
    private boolean validateInput() {
        userName = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils2.isBlank(userName) || TextUtils2.isBlank(password)) {
            return false;
        }
        email = emailEdit.getText().toString().trim();
        emailCode = emailCodeEdit.getText().toString().trim();
        if (TextUtils2.isNotBlank(email)) {
            if (!TextUtils2.isEmail(email)) {
                Toast.makeText(this, R.string.please_enter_correct_email, Toast.LENGTH_LONG).show();
                return false;
            }
            if (TextUtils2.isBlank(emailCode) || !emailCode.matches("\\d{6}")) {
                Toast.makeText(this, R.string.please_enter_email_code_5_digits, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // Both values are non-blank at this point, so the equality and length checks always run.
        if (TextUtils2.isNotBlank(userName) || TextUtils2.isNotBlank(password)) {
            if (!userName.equals(password)) {
                Toast.makeText(this, R.string.account_password_must_be_same, Toast.LENGTH_LONG).show();
                return false;
            }
            // Since the two strings are equal, this single check enforces a minimum of six
            // characters on both; "abcde" fails and "abcdef" passes.
            if (userName.length() < 6) {
                Toast.makeText(this, R.string.account_password_length_not_enough, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        nickName = nickNameEdit.getText().toString().trim();
        // A blank nickname falls back to the email, which may itself be empty when no email was
        // entered.
        if (TextUtils2.isBlank(nickName)) {
            nickName = email;
        }
        return true;
    }

    /**
     * Wraps the blocking verify request in an Observable that emits one raw response string and
     * never calls onComplete; exceptions thrown by the request reach onError instead.
     */
    private void verifyEmail() {

        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(requestVerifyEmail());
            }
        });

        // The work runs on the io scheduler and results come back on the main thread, so the
        // handlers can touch dialogs and toasts; onSubscribe runs on the calling thread before the
        // request starts.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showProgressDialog();
            }

            public void onNext(String t) {
                onVerifyResponse(t);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logError("", e);
                onVerifyFailed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Maps verify result codes 1, 5 and 6 to messages; any other code, such as 3, yields an empty
     * string, so the dialog has an empty body.
     */
    private String getVerifyErrorText(int code) {
        switch (code) {
            case 1:
                return getString(R.string.please_enter_correct_email);
            case 5:
                return getString(R.string.please_check_network);
            case 6:
                return getString(R.string.verify_email_quota_exceed);
        }
        return "";
    }

    /**
     * Maps a registration result code to its message.
     */
    private String getRegisterErrorText(int code) {
        // Codes 1 through 6 each have a message and any other code gives an empty string;
        // transport failures reuse code 5 through onFailedRegAll.
        switch (code) {
            case 1:
                return getString(R.string.register_email_format_error);
            case 2:
                return getString(R.string.register_email_exists);
            case 3:
                return getString(R.string.register_email_send_error);
            case 4:
                return getString(R.string.register_email_not_free_user);
            case 5:
                return getString(R.string.register_email_send_not_allow);
            case 6:
                return getString(R.string.register_email_code_error);
        }
        return "";
    }

    private void initViews() {

        // When offline, a warning dialog closes the screen on any choice, while the view setup
        // below still runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showConfirmDialogByResId(this, R.string.warn, R.string.warn_no_network, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int resultIndex) {
                    finish();
                }
            });
        }

        accountEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        nickNameEdit = (EditText) findViewById(R.id.edit_editnickname);
        emailEdit = (EditText) findViewById(R.id.edit_editemail);
        emailCodeEdit = (EditText) findViewById(R.id.edit_editemailcode);
        phoneInfo = LoginState.getUserInfo(this);
        if (phoneInfo != null) {
            TextUtils2.isNotBlank(phoneInfo[0]);
            if (TextUtils2.isNotBlank(phoneInfo[1])) {
                nickNameEdit.setText(phoneInfo[1]);
            }
        }
        deviceId = App.getDeviceId(this);
        // The stored web password fills both the account and the password fields, which matches
        // the rule that the two must be equal.
        savedAccount = WebForwardUtils.getWebPassword(this);
        if (TextUtils2.isNotBlank(savedAccount)) {
            accountEdit.setText(savedAccount);
            passwordEdit.setText(savedAccount);
        }
        savedEmail = AppUtils.getUserEmail(this);
        if (TextUtils2.isNotBlank(savedEmail)) {
            emailEdit.setText(savedEmail);
        }
    }

    private void showMessage(String title, final String message) {
        // A null title falls back to the registration-failed title, so callers pass null for
        // registration errors.
        final String theTitle = (title == null ? getString(R.string.register_failed) : title);
        // Posting through the main-thread handler defers the dialog until the current callback
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showConfirmDialog(EditRegisterActivity.this, theTitle, message, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int resultIndex) {

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 155 is the request code used by onGotoLogin; this screen closes only when the login
        // screen returns RESULT_OK with loginOk set to true.
        if (resultCode == Activity.RESULT_OK && requestCode == 155) {
            boolean loginOk = data.getBooleanExtra("loginOk", false);
            if (loginOk) {
                finish();
            }
        }
    }

    public void onGotoLogin(View view) {
        final Intent intent = new Intent(this, EditLoginActivity.class);
        intent.putExtra("fromRegister", true);
        startActivityForResult(intent, 155);
    }

    /**
     * Click handler for saving. A failed validation shows a short generic toast, possibly after a
     * more specific long toast from validateInput.
     */
    public void onSaveRegister(View view) {
        if (!validateInput()) {
            Toast.makeText(this, R.string.text_register_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network_environment, Toast.LENGTH_LONG).show();
            return;
        }
        registerAccount();
    }

    private void registerAccount() {

        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                // The email fills the account, phone and email slots, and userName fills the
                // password slot.
                emitter.onNext(requestRegisterAll(email, userName, email, nickName, email, emailCode));
            }
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showProgressDialog();
            }

            public void onNext(String t) {
                onRegisterResponse(t);
            }

            @Override
            public void onError(Throwable e) {
                onFailedRegAll(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Any transport failure is reported with the message for registration code 5, and the
     * underlying text goes only to the debug log.
     */
    public void onFailedRegAll(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AppLogger.logDebug(this, "onFailedRegAll:" + text);
        showRegisterError(5);
    }

    public void onVerifyFailed(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        // The last two arguments make the dialog indeterminate and cancelable by the user.
        progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.please_wait), true, true);
    }

    /**
     * Handles three outcomes: a parsed success stores the credentials and closes the screen, a
     * parsed failure shows the message for its code, and an unparseable reply, where the swallowed
     * Gson exception leaves regResponse null, is shown raw in a dialog.
     */
    public void onRegisterResponse(String content) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        AppLogger.logInfo(this, "regSuccess userName" + email);
        RegAllResponse regResponse = null;
        try {
            regResponse = gson.fromJson(content, RegAllResponse.class);
        } catch (Exception e) {
        }
        if (regResponse != null && regResponse.isSuccessful()) {
            try {
                DeviceUtils.setLoggedIn(this, true);
                // The email is stored as the web user name, the mobile value and the email, and
                // userName is stored as the web password.
                SettingsStore.getInstance(this).putValue(this, "FWD_WEB_USER_NAME", email);
                SettingsStore.getInstance(this).putValue(this,
                        "FWD_WEB_USER_PASSWD", userName);
                SettingsStore.getInstance(this).putValue(this, "user.nickname", nickName);
                SettingsStore.getInstance(this).putValue(this, "user.mobile", email);
                SettingsStore.getInstance(this).putValue(this, "user.email", email);
                Toast.makeText(this, R.string.your_email_has_been_sent, Toast.LENGTH_LONG).show();
                // Reached only if every store call succeeds; otherwise the exception is logged and
                // the screen stays open.
                this.finish();
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        } else if (regResponse != null) {
            int code = regResponse.getCode();
            showRegisterError(code);
        } else {
            showMessage(null, content);
        }
    }

    private void showRegisterError(int code) {
        showMessage(null, getRegisterErrorText(code));
    }

    /**
     * On success, records one more send and its time through AppUtils, which feeds the quota and
     * interval checks in onVerifyEmail. A positive failure code shows the mapped message under the
     * verify title. A null reply, or a code of zero or less, falls back to the network toast.
     */
    public void onVerifyResponse(String content) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        VerifyEmailResponse response = null;
        try {
            response = gson.fromJson(content, VerifyEmailResponse.class);
        } catch (Exception e) {
        }
        if (response != null && response.isSuccessful()) {
            AppUtils.incrementVerifyEmailCount(this);
            AppUtils.saveVerifyEmailTime(this);
            DialogUtils.showConfirmDialogByResId(this, R.string.warn, R.string.text_verify_email_success, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int resultIndex) {

                }
            });

        } else if (response != null && response.getCode() > 0) {
            showMessage(getString(R.string.email_verify_title), getVerifyErrorText(response.getCode()));
        } else {
            Toast.makeText(this, getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the registration request and posts it as JSON to the service URL plus "/regall",
     * returning the raw reply text. The email and email code travel in the otherProps map rather
     * than in dedicated fields. The device id is read again here rather than taken from the
     * deviceId field. The only caller is the io-scheduled observable in registerAccount.
     */
    private String requestRegisterAll(String account, String
            passwd, String phone,
                                      String nickName, String email, String emailCode) throws InterruptedException, ExecutionException, TimeoutException {
        RegAllRequest request = new RegAllRequest();
        request.setUserName(account);
        request.setUserPasswd(passwd);
        request.setDeviceId(App.getDeviceId(this));
        request.setPhoneNumber(phone);
        request.setNickName(nickName);
        Map<String, String> otherProps = new HashMap<String, String>();
        otherProps.put("email", email);
        otherProps.put("emailCode", emailCode);
        request.setOtherProps(otherProps);
        String jsonRequest = gson.toJson(request);
        return httpClient.fetchTextWithBody(this, UrlConstants.getSmsWebServiceUrl(this) + "/regall", jsonRequest);
    }

    private String requestVerifyEmail() throws InterruptedException, ExecutionException, TimeoutException {
        // Reads the email straight from the field on the io thread instead of using the email
        // field, which validateInput fills only when registering.
        String email = emailEdit.getText().toString().trim();
        VerifyEmailRequest verifyEmailRequest = new VerifyEmailRequest();
        verifyEmailRequest.setTheEmailAddress(email);
        verifyEmailRequest.setDeviceId(App.getDeviceId(this));
        // The token is derived from the device id that was set just above, so the two must stay in
        // this order.
        String token = AppUtils.buildSignedToken(verifyEmailRequest.getDeviceId());
        verifyEmailRequest.setToken(token);
        verifyEmailRequest.setFromEn(AppUtils.isPartnerChannel(this));
        String jsonRequest = gson.toJson(verifyEmailRequest);
        return httpClient.fetchTextWithBody(this, UrlConstants.getSmsWebServiceUrl(this) + "/verifyEmail", jsonRequest);
    }

    /**
     * Click handler that applies its checks in order: network, a well-formed email, the remaining
     * local quota, then the minimum interval since the last send. Each failure shows a toast and
     * stops before any request.
     */
    public void onVerifyEmail(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network_environment, Toast.LENGTH_LONG).show();
            return;
        }

        String theEmail = emailEdit.getText().toString().trim();
        if (TextUtils2.isBlank(theEmail) || !TextUtils2.isEmail(theEmail)) {
            Toast.makeText(this, R.string.please_enter_correct_email, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isQuotaLeft = AppUtils.isVerifyEmailQuotaLeft(this);
        if (!isQuotaLeft) {
            Toast.makeText(this, R.string.verify_email_quota_exceed, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean verifyTooQuickly = AppUtils.isVerifyEmailRecentlySent(this);
        if (verifyTooQuickly) {
            Toast.makeText(this, R.string.verify_email_send_too_quickly, Toast.LENGTH_SHORT).show();
            return;
        }

        DialogUtils.showConfirmDialogByResId(this, R.string.warn, R.string.text_verify_email, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int resultIndex) {
                // Only choice index 0 starts the request; any other choice does nothing.
                if (resultIndex == 0) {
                    verifyEmail();
                }
            }
        });
    }
}
