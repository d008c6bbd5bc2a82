/*
 * Shows a finished order that arrives as JSON in the "orderRequest" intent extra, and lets the
 * user copy its code or have it emailed. showOrderDetails parses the order and fills the views.
 * That must happen before onSendEmail or onCopyCode, which both read orderRequest. Sending goes
 * onSendEmail, then confirmSendEmail, then sendEmailInBackground. The last step runs
 * sendEmailRequest on an IO thread and handles its result on the main thread. The sending flag and
 * the sentKeys map are shared by these steps and stop a second request for the same code and
 * address.
 */
package com.brirodor.emailfwd.ui.vip;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ClipboardUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.EmailSender;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.syvotec.wozhuan3.common.domain.OrderRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import app.service.UrlConstants;
import com.brirodor.emailfwd.utils.HashUtils;

public class BuyResultActivity extends BaseSubActivity {
    @BindView(R.id.tv_buy_result_1)
    TextView tvBuyResult1;

    @BindView(R.id.tv_buy_result_code)
    TextView tvBuyResultCode;
    @BindView(R.id.tv_buy_result_2)
    TextView tvBuyResult2;

    @BindView(R.id.et_email_1)
    EditText etEmail1;

    @BindView(R.id.et_email_2)
    EditText etEmail2;

    @BindView(R.id.rl_code)
    RelativeLayout rlCode;

    private ProgressDialog progressDialog;
    private static Gson gson = new Gson();
    private OrderRequest orderRequest;

    /**
     * Each key is the hash hex of the order's code followed by the hash hex of the buyer email,
     * and its value is the literal "true".
     */
    private HashMap sentKeys = new HashMap();

    /**
     * Set true once a send has passed the checks. It is cleared on success, on error, on
     * completion, or when the user answers the failure dialog.
     */
    private boolean sending = false;

    /**
     * Guards the check and set of sending in onSendEmail so the two happen as one step.
     */
    private Object lock = new Object();

    /**
     * Static, so one client is shared by every instance of this activity.
     */
    private static RemoteApiClient emailSender = new RemoteApiClient();

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }

    }

    private void sendEmailInBackground() {
        AppLogger.log("doRealSendEmail ...");
        // The emitter only calls onNext with the response. Any exception thrown by
        // sendEmailRequest is routed to onError instead.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(sendEmailRequest());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the subscribing thread when subscribe is called, so
                        // the progress dialog appears before the request starts.
                        showProgress();
                    }

                    public void handleSendResult(String result) {
                        AppLogger.logDebug(BuyResultActivity.this, "got send code result:" + result);
                        dismissProgressDialog();
                        // A null response, or one containing "fail" in any letter case, counts as
                        // a failure. For example, "Send FAILED" becomes "send failed" and matches.
                        // In that case sending is cleared only when the user answers the dialog.
                        if (result == null || result.toLowerCase().contains("fail")) {
                            DialogUtils.showConfirmDialogByResId(BuyResultActivity.this, R.string.text_send, R.string.text_send_error_detail, new DialogUtils.OnChoiceListener() {
                                @Override
                                public void onChoice(int which) {
                                    sending = false;
                                }
                            });
                            return;
                        }
                        try {
                            // The order is recorded as sent before the flag is cleared, so a quick
                            // second tap already sees it in sentKeys.
                            markSent();
                            sending = false;
                            Toast.makeText(BuyResultActivity.this, R.string.text_send_ok, Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            AppLogger.logError("", ex);
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        handleSendResult((String) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        sending = false;
                        showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        sending = false;
                    }
                });

    }

    private void confirmSendEmail() {
        DialogUtils.showConfirmDialogByResId(this, R.string.text_send, R.string.text_send, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                // Only choice 0 starts the send.
                if (which == 0) {
                    sendEmailInBackground();
                }
            }
        });
    }

    /**
     * Runs on the IO thread and blocks until the client returns. It posts the whole order as JSON
     * to the send-codes URL and returns the response text.
     */
    private String sendEmailRequest() throws InterruptedException, ExecutionException, TimeoutException {

        AppLogger.logDebug(this, "doSendEmailJob " + orderRequest.getOrderNo() + " start");
        String data = emailSender.fetchTextWithBody(this, UrlConstants.getSendCodesUrl(), gson.toJson(orderRequest));
        AppLogger.logDebug(this, "doSendEmailJob " + orderRequest.getOrderNo() + " done," + data);
        return data;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * A key with commas is split into one code per line. For example, "A,B" becomes "A\nB\n". A
     * trailing comma adds no empty line, because split drops trailing empty strings. A key without
     * a comma comes back unchanged.
     */
    private String formatLcKey(String lcKey) {
        if (lcKey.contains(",")) {
            String[] codes = lcKey.split(",");
            StringBuffer sb = new StringBuffer();
            for (String code : codes) {
                sb.append(code + "\n");
            }
            lcKey = sb.toString();
        }
        return lcKey;
    }

    private void showOrderDetails() {
        // Without extras this returns early and leaves orderRequest null.
        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        String orderDetail = getIntent().getStringExtra("orderRequest");
        orderRequest = gson.fromJson(orderDetail, OrderRequest.class);

        tvBuyResult1.setText(Html.fromHtml(String.format(getString(R.string.text_buy_result_1), orderRequest.getSubject())));
        tvBuyResult2.setText(Html.fromHtml(String.format(getString(R.string.text_buy_result_2), orderRequest.getOrderNo())));
        tvBuyResultCode.setText((formatLcKey(orderRequest.getLcKey())));

        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) (rlCode.getLayoutParams());
        // Height in pixels grows by 40 per ordered code on top of a base of 100. For example, 3
        // codes give 40*3+100 = 220.
        layoutParams.height =  40 * orderRequest.getOrderCount() + 100;
        rlCode.setLayoutParams(layoutParams);

        // One extra line over the order count leaves room for the text after the last code.
        tvBuyResultCode.setLines(orderRequest.getOrderCount() + 1);
        tvBuyResultCode.setMaxLines(orderRequest.getOrderCount() + 1);
    }

    private boolean isAlreadySent() {
        try {
            // The key must be built the same way as in markSent. Any hashing exception is treated
            // as "not sent".
            String key = HashUtils.digestHex(orderRequest.getLcKey()) + HashUtils.digestHex(orderRequest.getBuyerEmail());
            // markSent stores the same "true" string literal, so this comparison matches a key
            // that markSent recorded.
            if (sentKeys.get(key) == "true") {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    private void markSent() {
        try {
            String key = HashUtils.digestHex(orderRequest.getLcKey()) + HashUtils.digestHex(orderRequest.getBuyerEmail());
            sentKeys.put(key, "true");
        } catch (Exception ex) {

        }
    }

    /**
     * Removes at most one trailing comma: "A,B," becomes "A,B", and null is returned as is.
     */
    private String stripTrailingComma(String key) {
        if (key == null) {
            return key;
        }
        if (key.endsWith(",")) {
            return key.substring(0, key.length() - 1);
        }
        return key;
    }

    public void showError(String err) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
        Toast.makeText(this, getString(R.string.error_misc) + ":" + err, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.loading_text), getString(R.string.loading_text), true, true);
    }

    public void onCopyCode(View view) {
        // The code is trimmed before the comma is stripped, so a comma followed by spaces is still
        // removed.
        ClipboardUtils.copyText(BuyResultActivity.this, stripTrailingComma(orderRequest.getLcKey().trim()));
        Toast.makeText(this, R.string.text_copy_clip_board_ok, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_result);
        // Views are bound right after the layout is inflated and before the base onCreate runs.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        showOrderDetails();
        setTitle(getString(R.string.text_buy_result));
    }

    @OnClick(R.id.ll_btn_send)
    public void onSendEmail() {
        String email1 = etEmail1.getText().toString().trim().toLowerCase();
        String email2 = etEmail2.getText().toString().trim().toLowerCase();
        if (!TextUtils2.isNotBlank(email1) || !TextUtils2.isNotBlank(email2) || !EmailSender.isValidEmail(email1) || !EmailSender.isValidEmail(email2)
                || (!email1.toLowerCase().equals(email2))) {
            Toast.makeText(this, R.string.text_invalid_email, Toast.LENGTH_LONG).show();
            return;
        }
        // The buyer email is set before the duplicate check, because the sentKeys key includes it.
        this.orderRequest.setBuyerEmail(email1);
        synchronized (lock) {
            if (isAlreadySent() || sending) {
                Toast.makeText(this, R.string.text_or_code_already_requested, Toast.LENGTH_LONG).show();
                return;
            }
            sending = true;
            confirmSendEmail();
        }
    }
}
