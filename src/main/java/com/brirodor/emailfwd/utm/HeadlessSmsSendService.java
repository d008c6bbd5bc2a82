package com.brirodor.emailfwd.utm;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.brirodor.emailfwd.utils.SmsForwardUtils;

// 该服务不支持绑定
    public class HeadlessSmsSendService extends Service {
        public HeadlessSmsSendService() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding always throws, so no component can bind to this service; only the class
            // itself has to exist.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        /**
         * "Respond via message" (e.g. from an incoming call screen): sends the text to each
         * recipient of the sms:/smsto: URI, recorded like any SMS sent from this app.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Uri uri = intent == null ? null : intent.getData();
            String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
            if (uri != null && text != null && text.trim().length() > 0) {
                String recipients = uri.getSchemeSpecificPart();
                for (String to : recipients.split("[,;]")) {
                    if (to.trim().length() > 0) {
                        SmsForwardUtils.sendSmsAndRecord(this, text, to.trim());
                    }
                }
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
    }
