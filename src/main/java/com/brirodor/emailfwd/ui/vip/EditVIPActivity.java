/*
 * Lets the user either activate a VIP license by typing a 19-character key or buy one through
 * Alipay. Activation validates the key, wraps it in a VipRequest and sends it on an RxJava io
 * thread. On success the reply is decoded, the license is saved through LicenseManager and the
 * activity finishes. Purchase is a chain: price query, count dialog, order-confirm dialog,
 * order-info fetch, a blocking PayTask on its own thread, a Handler back on the main thread, then
 * an order-status query that opens BuyResultActivity. The chain shares the price, subject, amount
 * and order fields, so each step needs the one before it to have run.
 */
package com.brirodor.emailfwd.ui.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.RegResponse;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.Base64StringCodec;
import com.brirodor.emailfwd.utils.EventReporter;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.NetworkUtils;
import com.brirodor.emailfwd.utils.LoginState;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.syvotec.wozhuan3.common.domain.OrderRequest;
import com.syvotec.wozhuan3.common.domain.PriceRequest;
import com.syvotec.wozhuan3.common.domain.PriceResponse;
import com.syvotec.wozhuan3.common.domain.Reg3Req;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.common.domain.VipResponse;
import com.syvotec.wozhuan3.common.domain.VipResponseWrapper;

import app.service.UrlConstants;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import payment.AlipayResult;

import text.AesHelper;
import com.brirodor.emailfwd.utils.Base64Util;
import text.EncryptedPayload;
import text.PayloadBuilder;
import com.brirodor.base.utils.TextUtils2;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Every network call here follows one shape: work in an ObservableOnSubscribe on Schedulers.io(),
 * results on the main thread, progress shown from onSubscribe.
 */
public class EditVIPActivity extends BaseSubActivity {
    /**
     * Static, so one Gson and one client are shared by every instance of the activity.
     */
    private static Gson gson = new Gson();
    private static RemoteApiClient httpClient = new RemoteApiClient();
    private TextView priceView;
    private TextView buyHintView;
    private TextView footerView;
    private TextView noticeView;

    /**
     * Null until queryPriceAndShow gets a reply. It is assigned even when that reply turns out to
     * hold no prices. setupCountRadios, updatePrice and the order step all read it.
     */
    private PriceResponse priceResponse;

    /**
     * A single slot reused by both progress dialogs. Each show replaces the reference, so only the
     * latest dialog can be dismissed through it.
     */
    private ProgressDialog progressDialog;

    /**
     * These views are bound from the count dialog's layout each time that dialog is inflated, so
     * they are null before the first purchase attempt. After that they point at the most recent
     * dialog.
     */
    private EditText countInput;
    private RadioGroup countGroup;
    private RadioGroup payTypeGroup;
    private RadioButton radio732;
    private RadioButton radioForever;
    private RadioButton radioDefault;

    /**
     * Written by updatePrice. isAmountInRange, showPriceDialog and orderInfoUtil2_0 read them
     * later. totalAmount stays null until a duration radio has been checked.
     */
    private String subjectName;
    private String subjectCode;
    private String totalAmount;
    private TextView totalPriceView;
    /**
     * The last order sent to the server, kept so that queryOrderRequest can resend the same object
     * when checking payment status.
     */
    private OrderRequest orderRequest;

    /**
     * Recomputes the total from the typed count and the checked duration radio, then shows it. For
     * example, count "3" with a unit price of "12.5" gives 37.5. Any exception, such as a
     * non-numeric count, is logged and nothing is updated.
     */
    private void updatePrice() {
        try {
            int count = Integer.parseInt(countInput.getText().toString().trim());
            // An out-of-range count is priced as 1 rather than rejected. For example, typing 15
            // makes the total equal to the unit price.
            if (count <= 0 || count > 10) count = 1;
            int chkRadioId = payTypeGroup.getCheckedRadioButtonId();
            if (chkRadioId == radio732.getId()) {
                subjectName = "示例应用两年激活码";
                subjectCode = "email_732_cn";
                BigDecimal p1 = new BigDecimal(count);
                // If the price map has no entry for this code, building the BigDecimal throws, and
                // the catch below only logs it.
                BigDecimal p2 = new BigDecimal(priceResponse.getPriceMap().get(subjectCode));
                // BigDecimal keeps the decimal scale exactly, so 2 × "9.90" becomes "19.80" with
                // no binary rounding.
                totalAmount = String.valueOf(p1.multiply(p2));
            } else if (chkRadioId == radioForever.getId()) {
                subjectName = "示例应用永久激活码";
                subjectCode = "email_ever_cn";

                BigDecimal p1 = new BigDecimal(count);
                BigDecimal p2 = new BigDecimal(priceResponse.getPriceMap().get(subjectCode));
                totalAmount = String.valueOf(p1.multiply(p2));
            }
            // When neither radio is checked, neither branch runs and this shows whatever
            // totalAmount held before.
            totalPriceView.setText(totalAmount);

        } catch (Exception e2) {
            AppLogger.error("", e2);
        }
    }

    /**
     * Any exception from dismiss is ignored, so callers can use this whether or not the dialog is
     * still on screen. The field is not cleared.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must only run after priceResponse is set, because setupCountRadios reads its price map. Each
     * call inflates a fresh layout and rebinds the shared view fields to it. Confirm reports
     * choice 0 and cancel reports choice 1 to the listener.
     */
    private void showCountDialog(DialogUtils.OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditVIPActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.count_dialog, null);
        payTypeGroup = layout.findViewById(R.id.payTypeGroup);

        totalPriceView = layout.findViewById(R.id.totalPriceView);
        countInput = layout.findViewById(R.id.count_clients);

        // The watcher checks each edit as it happens, warning on invalid counts and recalculating
        // the total on valid ones.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Blank text is skipped so the user can clear the field before typing a new number
                // without seeing a warning.
                if (cs.toString().trim().length() > 0) {
                    int icnt = 0;
                    try {
                        // A parse failure leaves icnt at 0, which the range check below treats as
                        // invalid. For example, "11" or "abc" raises the notice, while "4"
                        // reprices.
                        icnt = Integer.parseInt(cs.toString());
                    } catch (Exception e) {
                    }
                    if (icnt <= 0 || icnt > 10) {
                        // The notice's listener does nothing and the typed text is left unchanged;
                        // only the price recalculation is skipped.
                        DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.input_right_count, new
                                DialogUtils.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int i) {

                                    }
                                });
                        return;
                    }
                    updatePrice();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Has to come after payTypeGroup is assigned above, because setupCountRadios attaches its
        // change listener to that group.
        setupCountRadios(layout);

        builder.setView(layout);
        builder.setTitle(getString(R.string.buy_count_times_title));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Button clicks already arrive on the main thread, so runOnUiThread
                            // runs the listener at once rather than posting it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onChoice(0);
                                }
                            });
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                if (listener != null) {
                    listener.onChoice(1);
                }
            }
        });
        // 通过builder 创建一个对话框
        Dialog dialog = builder.create();
        // The window exists once create() has returned, so the size is set before show. The height
        // of 400 is in pixels.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 400);
        dialog.show();
    }

    /**
     * Shows the amount that the last updatePrice computed and preselects the default radio. Its
     * buttons follow the same choice 0 / choice 1 pattern as the count dialog.
     */
    private void showPriceDialog(DialogUtils.OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditVIPActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.confirm_pay, null);
        countGroup = layout.findViewById(R.id.countGroup);

        selectDefaultRadio(layout);

        final TextView amountView = layout.findViewById(R.id.payAmountView);
        amountView.setText(String.valueOf(totalAmount));

        builder.setView(layout);
        builder.setTitle(getString(R.string.order_confirm_title));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onChoice(0);
                                }
                            });
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                if (listener != null) {
                    listener.onChoice(1);
                }
            }
        });
        // 通过builder 创建一个对话框
        Dialog dialog = builder.create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 400);
        dialog.show();
    }

    /**
     * Runs inside fetchAlipayOrder's subscribe, off the main thread. It builds the order from the
     * current form and stores it in orderRequest. A non-numeric count throws here, and RxJava
     * routes that to the observer's onError.
     */
    private String orderInfoUtil2_0(String orderNo) throws InterruptedException, ExecutionException, TimeoutException {
        // The field is set before the request goes out, so a later onPaymentComplete queries this
        // order even if the request itself fails.
        orderRequest = new OrderRequest();
        int cnt = Integer.parseInt(countInput.getText().toString().trim());
        orderRequest.setOrderCount(cnt);
        orderRequest.setOrderNo(orderNo);
        orderRequest.setSubject(subjectName);
        orderRequest.setSubjectCode(subjectCode);
        orderRequest.setBuyerAppBuild(AppUtils.getAppChannelOrDefault(this));
        orderRequest.setBuyerAppName(getString(R.string.app_name));
        orderRequest.setSubjectType("email");
        orderRequest.setBuyerAppVersion(App.getAppVersion(this));
        orderRequest.setBuyerDeviceId(App.getDeviceId(this));
        orderRequest.setBuyerEmail("");
        orderRequest.setBuyerUsername("");
        orderRequest.setPlatform(1);


        // The raw response body is returned; fetchAlipayOrder hands it to PayTask unchanged as the
        // order string.
        return httpClient.fetchTextWithBody(this, UrlConstants.getEmailOrderInfoUrl(), gson.toJson(orderRequest));
    }

    /**
     * Without a prior order this returns a string containing "fail". onPaymentComplete's
     * case-insensitive check turns that into the order-lost dialog.
     */
    private String queryOrderRequest() throws InterruptedException, ExecutionException, TimeoutException {
        if (orderRequest == null) {
            return "failed,no order yet";
        }
        return httpClient.fetchTextWithBody(this, UrlConstants.getQueryOrderUrl(), gson.toJson(orderRequest));

    }

    /**
     * Asks for prices by subject type and app channel. queryPriceAndShow parses the JSON reply
     * into PriceResponse.
     */
    private String queryPriceRequest() throws InterruptedException, ExecutionException, TimeoutException {
        PriceRequest priceRequest = new PriceRequest();
        priceRequest.setSubjectType("email");
        priceRequest.setBuildType(AppUtils.getAppChannelOrDefault(this));
        return httpClient.fetchTextWithBody(this, UrlConstants.getQueryPriceUrl(), gson.toJson(priceRequest));
    }

    /**
     * PayTask.payV2 blocks until the payment UI finishes, so it runs on a new plain thread. The
     * result map is posted to messageHandler tagged SDK_PAY_FLAG.
     */
    private void payAlipayOrder(String orderInfo) {

        final String payInfo = orderInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(EditVIPActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Must run after setContentView, since every lookup here reads from that layout. The price
     * label starts hidden and is shown only after a successful payment is acknowledged.
     */
    private void initViews() {
        priceView = (TextView) findViewById(R.id.upgradePriceLabel);

        priceView.setVisibility(View.GONE);
        buyHintView = (TextView) findViewById(R.id.buy_hint_label);
        footerView = (TextView) findViewById(R.id.footerView);
        noticeView = (TextView) findViewById(R.id.noticeLabel);
        refreshHeader();

        // The full and pro channels each hide one hint, the paste label and the buy hint
        // respectively. A channel that is neither shows both.
        if (AppUtils.isFullChannel(this)) {
            findViewById(R.id.keyPasteLabel).setVisibility(View.GONE);
        }
        if (AppUtils.isProChannel(this)) {
            buyHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the two duration radios with their unit prices from the price map, so priceResponse
     * must be non-null. Switching radios reprices through updatePrice.
     */
    private void setupCountRadios(View v) {
        radio732 = (RadioButton) v.findViewById(R.id.radio732);
        radioForever = (RadioButton) v.findViewById(R.id.radioForever);
        radio732.setText(String.format(getString(R.string.alipay_buy_2year_price), priceResponse.getPriceMap().get("email_732_cn")));
        radioForever.setText(String.format(getString(R.string.alipay_buy_tip_ever_price), priceResponse.getPriceMap().get("email_ever_cn")));

        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updatePrice();
            }
        });
    }

    /**
     * Checks the default radio each time the confirm dialog is inflated, so countGroup starts with
     * a selection.
     */
    private void selectDefaultRadio(View layout) {
        radioDefault = (RadioButton) layout.findViewById(R.id.radioDefault);
        radioDefault.setChecked(true);
    }

    /**
     * Opens the refund help page, which sits at a fixed path under the configured server URL.
     */
    public void onShowRefundPolicy(View v) {
        String helpUrl = UrlConstants.getServerUrl(this) + "/helps/help_refund.html";
        Uri uri = Uri.parse(helpUrl);
        AppUtils.openUrl(this, helpUrl);
    }
    // 支付结果消息标识
    private static final int SDK_PAY_FLAG = 1;



    /**
     * The no-argument Handler binds to the Looper of the thread that creates it. This field is
     * initialised during activity construction on the main thread, so handleMessage runs there
     * even though the payment thread sends the message.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only SDK_PAY_FLAG messages are acted on; any other what value falls through to
                // default and is dropped.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // On success, two notices are chained. The first reveals the price label;
                        // in the second, choice 0 calls onPaymentComplete(null) to confirm the
                        // order with the server.
                        DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.alipay_success_tip,
                                new DialogUtils.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int i) {

                                        priceView.setVisibility(View.VISIBLE);

                                        DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.payment_complete_one, new DialogUtils.OnChoiceListener() {
                                            @Override
                                            public void onChoice(int i) {
                                                if (i == 0) {
                                                    onPaymentComplete(null);
                                                }
                                            }
                                        });
                                    }
                                });

                    } else {
                        // Any status other than success shows the failure notice and does not
                        // query the order.
                        DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.alipay_fail, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int i) {

                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * If saveLicense throws, the exception is swallowed: the toast and finish are skipped and the
     * activity stays open. The finally block calls LoginState.register either way.
     */
    private void finishActivation(String lc) {
        try {
            LicenseManager.saveLicense(this, lc);
            Toast.makeText(getApplicationContext(), R.string.activation_complete, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {
        } finally {
            try {
                LoginState.getInstance().register(this, false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns false when no duration is checked, since -1 is RadioGroup's no-selection id.
     * Otherwise the amount must lie in (0, 3000]. For example, "37.5" passes, "0" fails, "3000"
     * passes and "3000.01" fails.
     */
    private boolean isAmountInRange() {
        int chkId = payTypeGroup.getCheckedRadioButtonId();
        if (chkId == -1) return false;

        double dbAmount = Double.parseDouble(totalAmount);
        return !(dbAmount <= 0 || dbAmount > 3000);
    }

    /**
     * Passes an empty code, so ActivationPrompt's non-blank check fails and no retry prompt
     * follows this error.
     */
    private void showErrorMessage(String msg) {
        showErrorDialog("", msg);
    }

    public void showPayError(String msg) {
        dismissProgressDialog();
        Toast.makeText(this, getString(R.string.fetch_alipay_failed) + ":" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The indeterminate, cancelable dialog replaces the shared progressDialog reference.
     */
    public void showPayProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.loading),
                getString(R.string.loading), true, true);
    }

    /**
     * Same as showPayProgress but with the processing text. The activation flows use it, while the
     * purchase flows use showPayProgress.
     */
    public void showRegisterProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.processing),
                getString(R.string.processing), true, true);
    }

    /**
     * Decodes the onSaveVip1 reply in layers. The wrapper JSON holds an encrypted VipResponse,
     * which is passed through AesHelper.crypt and parsed. Its embedded RegResponse is applied to
     * LoginState, and its vipResult becomes the license. Any exception is logged and toasted,
     * which leaves vipResult null.
     */
    public void handleVipResponse(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String vipResult = null;
        try {
            VipResponseWrapper wrapper = gson.fromJson(result, VipResponseWrapper.class);
            if (wrapper != null) {
                String vipResponseStr = AesHelper.crypt(wrapper.getVipResponseEncrypted(), "vipresponse");
                VipResponse vipRespnse = gson.fromJson(vipResponseStr, VipResponse.class);
                if (vipRespnse != null) {
                    RegResponse regResponse = gson.fromJson(vipRespnse.getRegResponseJson(), RegResponse.class);
                    LoginState.getInstance().applyResponse(this, regResponse);
                    vipResult = vipRespnse.getVipResult();

                }
            }
        } catch (Exception e) {
            AppLogger.error("", e);
            Toast.makeText(getApplicationContext(), getString(R.string.upgrade_failtip) + ":" + e, Toast.LENGTH_LONG).show();
        }
        // Success needs a non-blank result that is not exactly "failed". Anything else ends here
        // silently, apart from the error toast above.
        if (TextUtils2.isNotBlank(vipResult) &&
                !vipResult.equals("failed")) {
            showActivationSuccess(vipResult);
        }
    }

    /**
     * Dismisses progress, reports the failure, then shows the error with an ActivationPrompt
     * holding the code. Only submitRegVip passes a non-empty code, so only that flow can offer the
     * pro-channel retry through ActivationConfirm.
     */
    private void showErrorDialog(String code, String errorStr) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        EventReporter.reportWithField(this, "vipFailed", "ex", errorStr);
        DialogUtils.showConfirmDialog(this, getString(R.string.notice), getString(R.string.upgrade_failtip) + ":" + errorStr, new ActivationPrompt(this, code));
    }

    /**
     * The license is saved only after the user closes the notice, whichever button they press. The
     * success event is reported after finishActivation.
     */
    private void showActivationSuccess(String lc) {
        DialogUtils.showConfirmDialogByResId(this, R.string.notice, R.string.upgrade_success, new DialogUtils.OnChoiceListener() {
            @Override
            public void onChoice(int i) {
                finishActivation(lc);
                EventReporter.report(EditVIPActivity.this, "vipSuccess");
            }
        });
    }

    /**
     * Handles the GET-based activation replies. Blank input or exactly "failed" gives a failure
     * toast. Otherwise the payload is decrypted with a tag that matches the request's channel, and
     * a non-blank result counts as the license.
     */
    private void processVpResponse(String vpResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (TextUtils2.isBlank(vpResult) || vpResult.equals("failed")) {
            AppLogger.warn(EditVIPActivity.this, "Empty vp response got for activation ");
            Toast.makeText(getApplicationContext(), getString(R.string.upgrade_failtip), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            String responseTag = "regVip2Result";
            // The full channel sends through activateEnterprise with the "regVipEnt" tag, so its
            // reply must be read with the matching enterprise tag. Every other channel uses the
            // regVip2 pair.
            if (AppUtils.isFullChannel(this)) {
                responseTag = "regVipEntResult";
            }
            EncryptedPayload payload = new EncryptedPayload(vpResult);
            String str = PayloadBuilder.decrypt(Base64StringCodec.getInstance(), payload, responseTag);
            if (TextUtils2.isNotBlank(str)) {
                showActivationSuccess(str);
            }
        } catch (IOException e) {

            AppLogger.error("", e);
        }
    }

    /**
     * Resends an already-encoded vps value, which ActivationConfirm supplies on retry. Failures
     * here go through showErrorMessage with an empty code, so this retry does not offer another
     * one.
     */
    void activateWithVps(String vp) {
        // appendQueryParameter URL-encodes the value, so Base64 characters such as '+' and '/'
        // survive in the query string.
        final Uri uri = Uri.parse(UrlConstants.getServerUrl(this)).buildUpon()
                .path("/wzappweb/SMSWebService/sms/regVip2")
                .appendQueryParameter("vps", vp)
                .build();

        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String text = httpGetRequest(uri.toString());
                emitter.onNext(text);
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showRegisterProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                AppLogger.info(EditVIPActivity.this, "vip failed:" + result);
                // Any occurrence of "failed" anywhere in the body rejects it before
                // processVpResponse sees it.
                if (result == null || result.indexOf("failed") != -1) {
                    showErrorMessage(getString(R.string.fail_server_data));
                    return;
                }
                processVpResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };
        // subscribeOn(io) runs the HTTP call off the main thread, and observeOn(mainThread)
        // delivers onNext and onError where dialogs and toasts may be shown. onSubscribe runs at
        // once on the subscribing thread, so progress appears before the request.
        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The single GET helper used by every vps-based activation flow.
     */
    private String httpGetRequest(String url) throws InterruptedException, ExecutionException, TimeoutException {
        return httpClient.fetchText(this, url);
    }

    /**
     * POSTs the JSON body to the regVipP2 endpoint under the SMS web service URL. onSaveVip1 is
     * its only caller.
     */
    private String httpPostRegVip(String postJson) throws InterruptedException, ExecutionException, TimeoutException {
        return httpClient.fetchTextWithBody(this, UrlConstants.getSmsWebServiceUrl(this) + "/regVipP2", postJson);
    }

    /**
     * Gives the base activity the toolbar's view id from this layout.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Works like activateWithVps, except that a failed reply passes vp to showErrorDialog. That
     * enables the pro-channel retry, which resends the same vp.
     */
    private void submitRegVip(String vp) {
        final Uri uri = Uri.parse(UrlConstants.getServerUrl(this)).buildUpon()
                .path("/appweb/SMSWebService/sms/regVip2")
                .appendQueryParameter("vps", vp)
                .build();

        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String text = httpGetRequest(uri.toString());
                emitter.onNext(text);
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showRegisterProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showErrorDialog(vp, getString(R.string.fail_server_data));
                    return;
                }
                processVpResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fire-and-forget: the settings write runs on its own thread and is never awaited. Callers
     * invoke it before the network request, so the key is stored even if activation then fails.
     */
    private void saveVipPassword(String vipPasswd) {
        final String pwdToSave = vipPasswd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsStore.getInstance(EditVIPActivity.this).putValue(EditVIPActivity.this, "DB_VIP_PASSWD", pwdToSave);
            }
        }).start();
    }

    /**
     * The typed key is trimmed and uppercased first. Any 19-character result containing at least
     * one '-' passes; anything else shows vp_error without contacting the server.
     */
    private void activateEnterprise() {
        EditText edList = (EditText) findViewById(R.id.key_vp);
        String vipPasswd = edList.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vp_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        saveVipPassword(vipPasswd);
        VipRequest req2 = new VipRequest();
        // The key is URL-safe Base64 encoded and sent with the device id and time. The request
        // JSON is encrypted under the "regVipEnt" tag, and the payload bytes are Base64 encoded
        // again as the vps parameter.
        req2.setVp(Base64Util.encodeUrlSafe(vipPasswd));
        req2.setDeviceId(App.getDeviceId(getBaseContext()));
        req2.setTheTime(System.currentTimeMillis());

        EncryptedPayload payload = PayloadBuilder.encrypt(Base64StringCodec.getInstance(), gson.toJson(req2), "regVipEnt");
        final Uri uri = Uri.parse(UrlConstants.getServerUrl(this)).buildUpon()
                .path("/appweb/SMSWebService/sms/regVipEnt")
                .appendQueryParameter("vps", Base64Util.encodeNoWrap(payload.getData()))
                .build();

        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String text = httpGetRequest(uri.toString());
                emitter.onNext(text);
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showRegisterProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showErrorMessage(getString(R.string.fail_server_data));
                    return;
                }
                processVpResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Creates otherProps if it is missing, so later puts never hit a null map. It adds the app
     * info and an encrypted, Base64 encoded channel marker under "lcAppChannel".
     */
    private void addLcAppChannel(VipRequest req) {
        if (req.getOtherProps() == null) {
            req.setOtherProps(new HashMap<>());
        }
        Map<String, String> props = req.getOtherProps();

        AppUtils.putAppInfo(this, props);

        String appInfo = "EMLFWD";
        String key = "lcInfoD_123";
        String lcAppChannel = Base64Util.encodeBase64(AesHelper.crypt(appInfo, key));
        props.put("lcAppChannel", lcAppChannel);
    }

    /**
     * Same validation and key saving as activateEnterprise. It also attaches the channel
     * properties and encrypts under "regVip2", then hands the encoded vps to submitRegVip so a
     * failure can offer a retry.
     */
    private void activateLegacy() {
        EditText edList = (EditText) findViewById(R.id.key_vp);
        String vipPasswd = edList.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vp_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        saveVipPassword(vipPasswd);
        EventReporter.report(this, "vipSave2");

        VipRequest req2 = new VipRequest();
        req2.setVp(Base64Util.encodeUrlSafe(vipPasswd));
        req2.setDeviceId(App.getDeviceId(getBaseContext()));
        req2.setTheTime(System.currentTimeMillis());

        addLcAppChannel(req2);

        Gson gson2 = new Gson();
        EncryptedPayload payload = PayloadBuilder.encrypt(Base64StringCodec.getInstance(), gson2.toJson(req2), "regVip2");
        String vp = Base64Util.encodeNoWrap(payload.getData());
        submitRegVip(vp);
    }

    /**
     * Opens the buy address with an ACTION_VIEW intent.
     */
    public void onGotoBuy(View v) {
        Uri uri = Uri.parse(getString(R.string.buy_address));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The pro channel opens the address through AppUtils.openUrl; every other channel falls back
     * to onGotoBuy's intent.
     */
    public void onGotoBuy2(View v) {
        if (AppUtils.isProChannel(this)) {
            String url = getString(R.string.buy_address);
            AppUtils.openUrl(this, url);
        } else {
            onGotoBuy(v);
        }
    }

    /**
     * Unlike the vps flows, this one neither saves the key nor uses PayloadBuilder. It embeds the
     * current user, passed through AesHelper.crypt, inside a Reg3Req, POSTs the whole VipRequest
     * as JSON, and decodes the reply with handleVipResponse.
     */
    public void onSaveVip1(View v) {
        EditText edList = (EditText) findViewById(R.id.key_vp);
        String vp = edList.getText().toString().trim().toUpperCase();
        if (vp.length() != 19 || !vp.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vp_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }
        EventReporter.report(this, "vipSave1");

        VipRequest req2 = new VipRequest();
        req2.setVp(Base64Util.encodeUrlSafe(vp));
        req2.setDeviceId(App.getDeviceId(getBaseContext()));
        req2.setTheTime(System.currentTimeMillis());

        String userJson = gson.toJson(LoginState.buildUser(this));

        Reg3Req req3 = new Reg3Req();
        String reg3ReqJson = AesHelper.crypt(userJson, "reg3");
        req3.setReqJson(reg3ReqJson);

        String req3Str = gson.toJson(req3);
        req2.setReg3ReqJson(req3Str);

        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String text = httpPostRegVip(gson.toJson(req2));
                emitter.onNext(text);
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showRegisterProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showErrorMessage(getString(R.string.fail_server_data));
                    return;
                }
                handleVipResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Picks the activation request by channel: full channel goes to the enterprise endpoint, any
     * other to the regVip2 flow with a retry option.
     */
    public void onSaveVip2(View v) {
        if (AppUtils.isFullChannel(this)) {
            activateEnterprise();
        } else {
            activateLegacy();
        }
    }

    /**
     * Inserts '-' at the cursor or replaces the selection with it. The selection can run
     * backwards, so min and max order it; for example, a selection from 5 to 2 replaces range
     * 2..5. A negative position is clamped to 0.
     */
    public void onClickSlash(View v) {
        EditText editText = (EditText) findViewById(R.id.key_vp);
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end),
                "-", 0, 1);
    }

    /**
     * Like activateLegacy but without saving the key or adding channel properties. It sends the
     * GET directly, so failures offer no retry. The local Gson shadows the static one.
     */
    public void onSaveVip3(View v) {
        EditText edList = (EditText) findViewById(R.id.key_vp);
        String vipPasswd = edList.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vp_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        EventReporter.report(this, "vipSave3");
        VipRequest req2 = new VipRequest();
        req2.setVp(Base64Util.encodeUrlSafe(vipPasswd));
        req2.setDeviceId(App.getDeviceId(getBaseContext()));
        req2.setTheTime(System.currentTimeMillis());

        Gson gson = new Gson();
        EncryptedPayload payload = PayloadBuilder.encrypt(Base64StringCodec.getInstance(), gson.toJson(req2), "regVip2");
        final Uri uri = Uri.parse(UrlConstants.getServerUrl(this)).buildUpon()
                .path("/appweb/SMSWebService/sms/regVip2")
                .appendQueryParameter("vps", Base64Util.encodeNoWrap(payload.getData()))
                .build();

        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String text = httpGetRequest(uri.toString());
                emitter.onNext(text);
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showRegisterProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showErrorMessage(getString(R.string.fail_server_data));
                    return;
                }
                processVpResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The pro channel opens a web page instead of the in-app purchase. Other channels first ask
     * for confirmation, then start the price query on choice 0.
     */
    public void onBuyStart0(View v) {
        if (AppUtils.isProChannel(this)) {
            String url = UrlConstants.getServerUrl(this) + "/en/mailapp";
            AppUtils.openUrl(this, url);
        } else {
            DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.buy_forward_email_title, new DialogUtils.OnChoiceListener() {
                @Override
                public void onChoice(int i) {
                    if (i == 0) {
                        queryPriceAndShow();
                    }
                }
            });
        }
    }

    /**
     * Starts the purchase chain. Prices are fetched, then the count dialog is shown; if the amount
     * is in range, the confirm dialog follows, and on its choice 0 the order is fetched with the
     * order number from the price response.
     */
    private void queryPriceAndShow() {
        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(queryPriceRequest());
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showPayProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                dismissProgressDialog();
                // A null body dismisses progress and stops without any message.
                if (result == null) return;
                // The field is assigned before validation, so an empty or null price map is still
                // stored even though the flow stops below.
                priceResponse = gson.fromJson(result, PriceResponse.class);
                AppLogger.info(EditVIPActivity.this, "got alipay query price result:" + result);
                if (priceResponse == null ||
                        priceResponse.getPriceMap() == null || priceResponse.getPriceMap().size() <= 0) {
                    Toast.makeText(EditVIPActivity.this, R.string.fetch_price_failed, Toast.LENGTH_LONG).show();
                    return;
                }

                showCountDialog(new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int i) {
                        if (i == 0) {
                            if (isAmountInRange()) {
                                showPriceDialog(new DialogUtils.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int i) {
                                        if (i == 0) {
                                            startAlipayPayment(priceResponse.getOrderNo());
                                        }
                                    }
                                });
                            } else {
                                // An amount outside (0, 3000] stops the purchase here with a
                                // toast; the count dialog has already closed.
                                Toast.makeText(EditVIPActivity.this, R.string.payamount_invalid, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {
                showPayError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A public entry point that just delegates; the argument is used as the order number.
     */
    public void startAlipayPayment(String orderInfo) {
        fetchAlipayOrder(orderInfo);
    }

    /**
     * Fetches the signed order string for the current form. A body containing "failed" anywhere
     * gives a toast; any other body goes straight to payAlipayOrder.
     */
    private void fetchAlipayOrder(String orderInfo) {
        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(orderInfoUtil2_0(orderInfo));
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showPayProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                dismissProgressDialog();
                AppLogger.debug("got alipay orderinfo result:" + result);
                if (result == null || result.indexOf("failed") != -1) {
                    Toast.makeText(EditVIPActivity.this, R.string.fetch_alipay_failed, Toast.LENGTH_LONG).show();
                } else {
                    payAlipayOrder(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showPayError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Asks the server about orderRequest. The view argument is unused, so the payment handler
     * calls this with null.
     */
    public void onPaymentComplete(View v) {
        ObservableOnSubscribe refresh = new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(queryOrderRequest());
            }
        };

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                showPayProgress();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String result) {
                dismissProgressDialog();
                // Lowercasing catches any casing of "fail", including the no-order string from
                // queryOrderRequest, and all of them show the order-lost notice.
                if (result == null || result.toLowerCase().contains("fail")) {
                    DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.alipay_order_lost, new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int i) {

                        }
                    });
                } else {
                    try {
                        OrderRequest orderResponse = gson.fromJson(result, OrderRequest.class);
                        AppLogger.debug("got alipay query orderinfo result:" + orderResponse.getOrderNo());
                        // An ipnResult of 1 opens BuyResultActivity with the raw reply JSON as the
                        // "orderRequest" extra. Any other value shows the fetch failure notice,
                        // and a parse error is only logged.
                        if (orderResponse.getIpnResult() == 1) {
                            Intent intent = new Intent(EditVIPActivity.this, BuyResultActivity.class);
                            intent.putExtra("orderRequest", result);
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialogByResId(EditVIPActivity.this, R.string.notice, R.string.fetch_alipay_failed, new DialogUtils.OnChoiceListener() {
                                @Override
                                public void onChoice(int i) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLogger.error("", e);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showPayError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        Observable.create(refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * The layout is set before super.onCreate, so its views exist while the base onCreate runs.
     * initViews needs them too and comes after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_vip);
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(getString(R.string.menu_vip));
    }

    /**
     * Fills the header with the app icon and a formatted line of app name, channel display name
     * and version name.
     */
    private void refreshHeader() {
        final ImageView ivLogo = findViewById(R.id.logo);
        int logoId = AppUtils.getAppIconRes(this);
        ivLogo.setImageResource(logoId);

        final TextView tvAppName = findViewById(R.id.tv_app_name);
        String appName = String.format(getString(R.string.app_display_name),
                AppUtils.getAppName(this), AppUtils.getChannelDisplayName(this),
                AppUtils.getAppVersionName(this));
        tvAppName.setText(appName);
    }

}
