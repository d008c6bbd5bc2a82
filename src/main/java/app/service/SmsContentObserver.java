package app.service;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirodor.emailfwd.App;
import com.brirodor.emailfwd.domain.MessageIn;
import com.brirodor.emailfwd.utils.AppLogger;
import com.brirodor.emailfwd.utils.SmsForwardUtils;
import com.brirodor.emailfwd.utils.SmsRepository;

import java.util.List;

/**
 * The observer mode of SMS listening: on a change of the SMS provider, the inbox messages of the
 * last minute go to the processor, which skips those already processed.
 */
public class SmsContentObserver extends ContentObserver {
    private final Context context;

    public SmsContentObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            List<MessageIn> list = SmsRepository.readInboxSMSWithinMinutes(context, 1);
            if (list == null) {
                return;
            }
            for (MessageIn mi : list) {
                SmsForwardUtils.notifyMessageChanged(App.getInstance(), context, mi);
            }
        } catch (Exception e) {
            AppLogger.error("sms observer failed", e);
        }
    }
}
