/*
 * Shows the license state on the VIP screen and wires its purchase, help, info, activation,
 * upgrade and unregister buttons. refreshVipViews fetches every view through the host activity and
 * swaps the visible panels by license validity. Unregistering asks for confirmation, then posts
 * the device id as JSON on an IO thread and handles the reply on the main thread. progressDialog
 * is shown on subscribe and dismissed on either the error or the reply path. A reply containing
 * "ok" clears the stored license and closes the host activity after a dialog.
 */
package com.brirodor.emailfwd.ui.main.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.ui.misc.EditNotifyActivationActivity;
import com.brirodor.emailfwd.ui.vip.EditVIPActivity;
import com.brirodor.emailfwd.ui.vip.VipInfoActivity;
import com.brirodor.emailfwd.utils.RemoteApiClient;
import com.brirodor.emailfwd.utils.LicenseManager;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.VipRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.service.UrlConstants;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class VipFragment extends BaseFragment {
    /**
     * Set by showProgress and dismissed by showError or handleVipResponse; null until the first
     * request.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance of this fragment shares one client.
     */
    private static RemoteApiClient httpClient = new RemoteApiClient();

    /**
     * Posts the body to the web service base URL plus "/unregVip2" and returns the reply text. The
     * checked exceptions from the call propagate to the caller.
     */
    private String postUnregVip(String postBody) throws InterruptedException, ExecutionException, TimeoutException {
        return httpClient.fetchTextWithBody(getHostActivity(), UrlConstants.getSmsWebServiceUrl(getContext()) + "/unregVip2", postBody);
    }

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    /**
     * Builds a VipRequest carrying only the device id and sends it to the unregister endpoint. The
     * stored password read here is not sent; it is passed on to handleVipResponse for the success
     * message.
     */
    private void requestVipInfo() {
        VipRequest vipRequest = new VipRequest();
        vipRequest.setDeviceId(App.getDeviceId(getHostActivity()));
        // Read once when the request starts; the observer uses this captured value.
        String vipPasswd = SettingsStore.getInstance(getContext()).getValue(getContext(), "DB_VIP_PASSWD");
        final Gson gson = new Gson();
        // The emitter sends one reply string. An exception thrown by the network call goes to
        // onError instead, because RxJava's create catches it.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter stringEmitter) throws InterruptedException, ExecutionException, TimeoutException {
                String result = callPostUnregVip(VipFragment.this, gson.toJson(vipRequest));
                stringEmitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void handleResult(String result) {
                        // "failed" is checked before "ok". A reply such as "failed: not ok" counts
                        // as a failure here and never reaches handleVipResponse.
                        if ((result == null) || result.contains("failed")) {
                            showError(getString(R.string.unreg_vip_failed));
                        } else {
                            handleVipResponse(result, vipPasswd);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any exception from the call, including a timeout, ends here, and
                        // showError dismisses the progress dialog.
                        showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Called on the subscribing thread before the IO work is scheduled, so the
                        // dialog appears at once.
                        showProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sets up the VIP screen from the current license state. Most lookups are null-checked, so the
     * method tolerates a layout that holds only some of these views. onActivityCreated and
     * onResume both call it, and each run replaces the earlier click listeners.
     */
    protected void refreshVipViews() {
        RelativeLayout rlVip = getHostActivity().findViewById(R.id.rl_vip);
        RelativeLayout rlVipInfo = getHostActivity().findViewById(R.id.rl_vip_info);
        // The license panels are switched only when both containers exist; the button wiring below
        // runs regardless.
        if (rlVip != null && rlVipInfo != null) {
            ILicense license = LicenseManager.getLicense(getHostActivity());
            // With a valid license the VIP panel and its message show and the purchase-info panel
            // hides; otherwise it is the reverse.
            if (LicenseManager.isLicenseValid(getHostActivity())) {
                rlVip.setVisibility(View.VISIBLE);
                final TextView tvMessage = getHostActivity().findViewById(R.id.tv_message);
                if (tvMessage != null) {
                    tvMessage.setText(LicenseManager.getLicenseMessage(getHostActivity()));
                }
                // Remaining days show only when there is no license object or its type is 3. The
                // day count is turned into a string and inserted into the remaining_days format;
                // for other types tv_message2 is left as it was.
                if (license == null || license.getType() == 3) {
                    final TextView tvMessage2 = getHostActivity().findViewById(R.id.tv_message2);
                    if (tvMessage2 != null) {
                        tvMessage2.setVisibility(View.VISIBLE);
                        String format = getString(R.string.remaining_days);
                        tvMessage2.setText(String.format(format, String.valueOf(LicenseManager.getRemainDays(getHostActivity()))));
                    }
                }


                TextView tvHasUpgraded = getHostActivity().findViewById(R.id.tv_has_upgraded);
                tvHasUpgraded.setVisibility(View.VISIBLE);
                rlVipInfo.setVisibility(View.GONE);
            } else {
                rlVip.setVisibility(View.GONE);
                rlVipInfo.setVisibility(View.VISIBLE);
            }
        }

        View tvPurchase = getHostActivity().findViewById(R.id.tv_purchase);
        ImageView imageView = getHostActivity().findViewById(R.id.appIcon);
        if (imageView != null) {
            imageView.setImageResource(AppUtils.getAppIconRes(getHostActivity()));
        }
        // Purchase opens EditVIPActivity with slide_up_in for the new screen and
        // activity_no_action for the current one.
        if (tvPurchase != null) {
            tvPurchase.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent activityMain = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
                    startActivity(activityMain);
                    getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.activity_no_action);
                }

            });
        }

        final View tvProductHelp = getHostActivity().findViewById(R.id.tv_purchase_help);
        if (tvProductHelp != null) {

            tvProductHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choice 0 in the help dialog opens the server's "/en/" page; any other choice
                    // does nothing.
                    DialogUtils.showConfirmDialogByResId(getHostActivity(), R.string.app_name, R.string.help,
                    new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int type) {
                            if (type == 0) {
                                Uri uri = Uri.parse(UrlConstants.getServerUrl(getHostActivity()) + "/en/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                // startActivity throws when no app handles the view intent. That
                                // exception is caught, and a toast asks the user to install a
                                // browser.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getHostActivity(),
                                            R.string.please_install_browser, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    );
                }
            });
        }

        TextView tvOrderInfo = getHostActivity().findViewById(R.id.tv_order_info);
        final TextView tvProductInfo = getHostActivity().findViewById(R.id.tv_product_info);
        final View tvUnRegVip = getHostActivity().findViewById(R.id.tv_un_reg_vip);
        final View tvNotifyActivation = getHostActivity().findViewById(R.id.tv_notify_activation);
        // Order info and product info both open VipInfoActivity.
        if (tvOrderInfo != null) {
            tvOrderInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityMain = new Intent(getHostActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(activityMain);
                    getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.activity_no_action);
                }
            });
        }
        if (tvProductInfo != null) {
            tvProductInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityMain = new Intent(getHostActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(activityMain);
                    getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.activity_no_action);
                }
            });
        }
        if (tvUnRegVip != null) {
            tvUnRegVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unregistering starts only after the user picks choice 0 in the confirmation
                    // dialog.
                    DialogUtils.showConfirmDialogByResId(getHostActivity(), R.string.app_name, R.string.confirm_un_vip,
                    new DialogUtils.OnChoiceListener() {

                        @Override
                        public void onChoice(int type) {
                            if (type == 0) {
                                triggerVipRequest(VipFragment.this);
                            }
                        }
                    }
                    );
                }
            });
        }
        if (tvNotifyActivation != null) {
            // A permanent license hides the activation notice, though the notice still gets its
            // listener below.
            if (LicenseManager.isPermanentLicense(getHostActivity())) {
                // hide it
                tvNotifyActivation.setVisibility(View.GONE);
            }
            tvNotifyActivation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityMain = new Intent(getHostActivity().getBaseContext(), EditNotifyActivationActivity.class);
                    startActivity(activityMain);
                    getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.activity_no_action);
                }

            });
        }
        Context context = getHostActivity().getBaseContext();
        View tvUpgrade = getHostActivity().findViewById(R.id.tv_upgrade_to_permanent);
        // The upgrade button is handled only when the license is valid. It is hidden for a
        // permanent license or the full channel; otherwise it is shown and opens EditVIPActivity.
        // Without a valid license its visibility is left unchanged.
        if (tvUpgrade != null && LicenseManager.isLicenseValid(context)) {
            if (LicenseManager.isPermanentLicense(context) || AppUtils.isFullChannel(context)) {
                tvUpgrade.setVisibility(View.GONE);
            } else {
                tvUpgrade.setVisibility(View.VISIBLE);
                tvUpgrade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchEditVip(VipFragment.this);
                    }
                });
            }
        }
        // Repeats the full-channel hide, this time with the host activity as the context.
        if (AppUtils.isFullChannel(getHostActivity()) && LicenseManager.isLicenseValid(getHostActivity())) {
            tvUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread with the raw reply and dismisses the progress dialog first. A null
     * stored password becomes an empty string, so the formatted message never shows "null". A
     * reply containing "ok" clears the license and shows a dialog that includes the password; any
     * choice there refreshes the views and finishes the host activity. Other replies are only
     * logged. Any exception in these steps is logged and swallowed.
     */
    public void handleVipResponse(String result, String vipPasswd) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (vipPasswd == null)
            vipPasswd = "";
        try {
            if (result.contains("ok")) {
                // clear vip info
                LicenseManager.clearLicense(getHostActivity());
                Context context = getHostActivity();
                DialogUtils.showConfirmDialog(getHostActivity(), context.getString(R.string.app_name),
                        String.format(context.getString(R.string.unreg_vip2), vipPasswd),
                new DialogUtils.OnChoiceListener() {

                    @Override
                    public void onChoice(int type) {
                        refreshVipViews();
                        getHostActivity().finish();
                    }
                });

            } else {
                AppLogger.log(getHostActivity(), "unvip result:" + result);
            }
        } catch (Exception e) {
            AppLogger.logError("", e);

        }
    }

    /**
     * These static bridges let the anonymous listeners reach the private instance methods through
     * an explicit instance.
     */
    static void launchEditVip(VipFragment instance) {
        instance.openEditVipActivity();
    }

    static String callPostUnregVip(VipFragment instance, String postBody) throws InterruptedException, ExecutionException, TimeoutException {
        return instance.postUnregVip(postBody);
    }

    static void triggerVipRequest(VipFragment instance) {
        instance.requestVipInfo();
    }

    /**
     * Dismisses any progress dialog and shows a long toast made of the un_vip_failed text, a colon
     * and the given detail.
     */
    public void showError(String errorInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getHostActivity(), getString(R.string.un_vip_failed) + ":" + errorInfo, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        // Indeterminate and cancelable. The request is not tied to the dialog, so the reply is
        // still handled if the user dismisses it.
        progressDialog = ProgressDialog.show(getHostActivity(), getString(R.string.unreg_vip), getString(R.string.unreg_vip), true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are found through the host activity, so refreshing waits until the activity
        // exists and this fragment's layout is in place.
        refreshVipViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on each resume so that changes made in the opened VIP screens show on return.
        refreshVipViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void openEditVipActivity() {
        Intent activityMain = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(activityMain);
        getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.activity_no_action);
    }

}
