/*
 * Turns an incoming SMS broadcast into a MessageIn and passes it on as a JSON broadcast. onReceive
 * joins the message parts and works out the SIM slot from the intent extras. It then takes one of
 * two paths. When the app is not the default SMS app, it polls the inbox on an io thread for the
 * stored copy. Otherwise it builds the message itself, writes it to the SMS provider and shows a
 * notification. Both paths end in handleIncomingSms, which drops empty or looping messages and may
 * swap a name sender for a contact number.
 */
package com.brirodor.emailfwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SmsProviderWriter;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.domain.SimcardInfo;
import com.brirodor.emailfwd.ui.main.MainActivity;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.BroadcastHelper;
import com.brirodor.emailfwd.utils.DateTimeUtils;
import com.brirodor.emailfwd.utils.NotificationUtils;
import com.brirodor.emailfwd.utils.SimCardLoader;
import com.brirodor.emailfwd.utils.SmsRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class SMSReceiver2 extends BroadcastReceiver {

    /**
     * One shared Gson serializes each MessageIn that handleIncomingSms broadcasts.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // SMS_DELIVER reaches only the default SMS app, and SMS_RECEIVED reaches every receiving
        // app; any other action returns early.
        if (!action.equals("android.provider.Telephony.SMS_RECEIVED") && !action.equals("android.provider.Telephony.SMS_DELIVER")) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        long recvDate = 0;
        String fromAddress = "";
        // A long SMS arrives in several parts. The bodies are joined in order, but the sender and
        // timestamp end up taken from the last part; with no parts they stay "" and 0.
        for (SmsMessage message : messages) {
            fromAddress = message.getDisplayOriginatingAddress();
            recvDate = message.getTimestampMillis();
            sb.append(message.getMessageBody());
        }
        AppLogger.debug(context, "from:" + fromAddress + ",body:" + sb);

        // The SIM card map is loaded once, then kept on App for later broadcasts.
        if (App.extras == null || App.extras.isEmpty()) {
            App.extras = SimCardLoader.loadSimCards(context);
        }
        int indexSimCard = -1;
        int subscription = -1;
        if (intent.getExtras() != null) {
            // Later extras override earlier ones: "subscription" beats "simId", which beats
            // "slot", and -1 means none. An intent with only slot=1 gives a subscription of 1.
            int simId = intent.getExtras().getInt("slot", -1);
            simId = intent.getExtras().getInt("simId", simId);
            subscription = intent.getExtras().getInt("subscription", simId);
        }
        if (App.extras != null && App.extras.size() > 0) {
            // If several cards match the subscription id, the last one wins; no match leaves the
            // slot index at -1.
            for (SimcardInfo simCard : App.extras.values()) {
                if (simCard.getmSubscriptionId() == subscription) {
                    indexSimCard = simCard.getmSimSlotIndex();
                }
            }
        }
        boolean isDefaultSMS = AppUtils.isDefaultSmsApp(context);

        // In this path nothing is written here; the copy already stored in the inbox is read back
        // instead.
        if (!isDefaultSMS) {
            fetchMessageWithRetry(context, fromAddress, sb.toString(), indexSimCard);
        } else {
            MessageIn mi = new MessageIn();
            mi.setRecvDate(recvDate);
            mi.setMyRecvDate(recvDate);
            mi.setBody(sb.toString());
            mi.setFromAddress(fromAddress);
            mi.setSimcardSlotIndex(indexSimCard);
            // The timestamp also serves as the message id here.
            mi.setMessageId(String.valueOf(recvDate));

            // 获取 MessageIn 对象并继续操作
            MessageIn finalMi = mi;
            // fromAddress is reassigned in the loop, so it is not effectively final and needs this
            // copy to be captured by the anonymous class.
            String finalFromAddress = fromAddress;
            // The formatting and the provider write run on a new thread, so onReceive returns
            // without waiting for them.
            Observable.just(mi)
                    .observeOn(Schedulers.newThread())
                    .map(new Function() {
                        public String formatMessage(MessageIn message) {
                            String displayDatetime = DateTimeUtils.formatMinuteStampAlias(message.getRecvDate());
                            return displayDatetime + finalFromAddress + message.getBody();
                        }

                        @Override
                        public Object apply(Object obj) {
                            return formatMessage((MessageIn) obj);
                        }
                    })
                    .subscribe(
                            result -> onMessagesReady(context, finalMi, (String) result),
                            error -> logError((Throwable) error)
                    );
            // The notification is shown at once on the receiver's thread, without waiting for the
            // provider insert.
            showNotification(context, fromAddress, sb.toString());
        }
    }

    private static void logError(Throwable error) {
        AppLogger.error("", error);
    }

    /**
     * Polls the inbox up to 10 times, 500 ms apart, so it waits about 5 seconds at most. The first
     * match is emitted once and handled on a new thread; if nothing matches, nothing is emitted.
     * An exception in one attempt is swallowed, and the next attempt then runs without the sleep.
     */
    private void fetchMessageWithRetry(final Context context, final String fromAddress, final String body, final int indexSimCard) {
        final int maxRetries = 10;
        long retryInterval = 500;
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                for (int i = 0; i < maxRetries; i++) {
                    try {
                        MessageIn mi = SmsRepository.findInboxSMSByAddressAndBody(context, fromAddress, body);
                        if (mi != null) {
                            mi.setMyRecvDate(mi.getRecvDate());
                            mi.setSimcardSlotIndex(indexSimCard);
                            emitter.onNext(mi);
                            break;
                        } else {
                            Thread.sleep(retryInterval); // 等待一段时间再重试
                        }
                    } catch (Exception e) {
                    }
                }
                AppLogger.debug(context, "receiver got null mi:" + body + ",from:" + fromAddress);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Observer() {
            public void handleMessage(MessageIn mi) {
                handleIncomingSms(context, mi);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.error("", e);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object item) {
                handleMessage((MessageIn) item);
            }
        });

    }

    /**
     * Drops a null message, a blank body or a zero receive date. When the sender is not a valid
     * phone number, such as a display name, it looks up a number for that name and uses it only if
     * that number is valid.
     */
    private void handleIncomingSms(Context context, MessageIn mi) {
        if (mi == null) {
            return;
        }
        if (TextUtils2.isBlank(mi.getBody()) || mi.getRecvDate() == 0) {
            return;
        }
        AppLogger.debug(context, "smsreceiver got new sms:" + mi.getMessageId() + ",key:" + mi.getKey() + "," + mi.getBody() + ",recvDate:" + mi.getRecvDate() + ",from:" + mi.getFromAddress() + ",simcard:" + mi.getSimcardSlotIndex());

        if (!PhoneNumberUtils.isGlobalPhoneNumber(mi.getFromAddress())) {
            AppLogger.debug(context,"not valid phone number "+mi.getFromAddress());
            String phoneNumber = ContactUtils.getNumberByName(context, mi.getFromAddress());
            AppLogger.debug(context,"got phone number "+phoneNumber);

            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                mi.setFromAddress(phoneNumber);
            }
        }
        // 检查是否递归短信
        if (isRecursiveSms(mi)) {
            AppLogger.debug(context, "smsreceiver recursive SMS found,abort forwarding." + mi.getBody());
            return;
        }
        // A slot index of -1 means no SIM matched, so nothing is saved.
        if(mi.getSimcardSlotIndex()!=-1) {
            AppUtils.saveSimSlotId(context, mi);
        }
        BroadcastHelper.sendBroadcastWithExtra(context, "com.example.wozhuan3.SO_CHANGED_MI", gson.toJson(mi));

    }

    /**
     * The two markers are counted separately, so two of each still returns false; it takes three
     * of the same marker to flag the message.
     */
    private boolean isRecursiveSms(MessageIn mi) {
        // 检查短信内容中是否有至少3个 "-From-"
        if (TextUtils2.countOccurrences(mi.getBody(), "-From-") >= 3) {
            return true;
        }
        // 检查短信内容中是否有至少3个 "-来自-"
        return TextUtils2.countOccurrences(mi.getBody(), "-来自-") >= 3;
    }

    /**
     * Writes the message to the SMS provider first, then runs the same checks and broadcast as the
     * polling path.
     */
    private void onMessagesReady(Context context, MessageIn mi, String formattedMessage) {
        SmsProviderWriter.insertReceivedMessage(context, mi);
        handleIncomingSms(context, mi);
    }

    private void showNotification(Context context, String fromAddress, String body) {
        String title = ContactUtils.getNameByNumber(context, fromAddress);
        NotificationUtils.showMessageNotification(context, title, body, MainActivity.class);
    }
}
