package com.brirodor.emailfwd.utm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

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
    }
