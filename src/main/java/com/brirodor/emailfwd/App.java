package com.brirodor.emailfwd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.service.SmsContentObserver;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.IAppExitListener;
import com.brirodor.emailfwd.domain.SimcardInfo;
import com.brirodor.emailfwd.utils.AppUtils;
import com.brirodor.emailfwd.utils.ServiceStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The application: device id, SIM cache, service start and stop, exit listeners.
 */
public class App extends Application {

    // SIM cards by zero-based slot, filled by SimCardLoader.
    public static Map<Integer, SimcardInfo> extras = new HashMap<>();

    private static App instance;
    private static long startTime = System.currentTimeMillis();
    private static final List<IAppExitListener> exitListeners = new ArrayList<>();

    private SmsContentObserver config;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
    }

    public static App getInstance() {
        return instance;
    }

    public static long getStartTime() {
        return startTime;
    }

    // A random id made on first use and kept in the settings.
    public static synchronized String getDeviceId(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        String id = store.getValue(context, "DEVICE_ID");
        if (TextUtils2.isBlank(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.putValue(context, "DEVICE_ID", id);
        }
        return id;
    }

    public static boolean isDisabled(Context context) {
        return AppUtils.isDisabledByDefault(context);
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static String getVersionNameSafe(Context context) {
        String v = AppUtils.getAppVersionName(context);
        return v == null ? "" : v;
    }

    public static void startServices(Context context) {
        ServiceStarter.startCoreServices(context);
        ServiceStarter.startRetryService(context);
        ServiceStarter.startStatService(context);
    }

    // Ends the background work (the retry and stat runs). The app calls this after each SMS it
    // writes or forwards, so the forwarding and watcher services keep running.
    public static void stopServices(Context context) {
        for (Class<?> c : new Class<?>[]{LanrenRetryService.class, StatService.class}) {
            context.stopService(new Intent(context, c));
        }
    }

    public static void addExitListener(IAppExitListener listener) {
        synchronized (exitListeners) {
            if (!exitListeners.contains(listener)) {
                exitListeners.add(listener);
            }
        }
    }

    public static void prepareExit() {
        List<IAppExitListener> list;
        synchronized (exitListeners) {
            list = new ArrayList<>(exitListeners);
        }
        for (IAppExitListener l : list) {
            l.appExit(instance);
        }
    }

    public SmsContentObserver getConfig() {
        return config;
    }

    public void setConfig(SmsContentObserver config) {
        this.config = config;
    }
}
