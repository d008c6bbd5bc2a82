/*
 * Offers report helpers that gather an event's fields into a key/value map and hand it to
 * reportMap. reportMap moves the work onto RxJava's io scheduler. There logEvent copies the map
 * into a fresh Bundle, and any error raised on that path goes to logError, which logs it.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * Collects event parameters into a bundle on a background scheduler.
 */
public class EventReporter {

    /**
     * Stores String, Integer and Boolean values as typed Bundle entries and everything else as its
     * String.valueOf text, so a null value becomes the text "null". A null or empty map adds
     * nothing.
     */
    private static void fillBundle(Bundle bundle, Map<String, Object> args) {
        if (args == null || args.size() == 0) {
            return;
        }
        Iterator<String> iter = args.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object v = args.get(key);
            if (v instanceof String) {
                bundle.putString(key, (String) v);
            } else if (v instanceof Integer) {
                bundle.putInt(key, (int) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(key, (boolean) v);
            } else {
                bundle.putString(key, String.valueOf(v));
            }

        }
    }

    /**
     * Receives the map and the single TRUE emitted in reportMap. It builds the bundle from the map
     * alone.
     */
    private static void logEvent(Map map, Boolean b) {
        Bundle params = new Bundle();
        fillBundle(params, map);
    }

    private static void logError(Throwable throwable) {
        AppLogger.error("", throwable);
    }

    public static void report(Context context, String name) {
        Map<String, Object> map = new HashMap<>();

        reportMap(context, name, map);
    }

    /**
     * A null key sends an empty map. A null value is stored as "", so this field never reaches the
     * bundle as the text "null".
     */
    public static void reportWithField(Context context, String eventName, String key, String valString) {
        Map<String, Object> map = new HashMap<>();
        if (key != null) {
            if (valString == null) {
                valString = "";
            }
            map.put(key, valString);
        }
        reportMap(context, eventName, map);
    }

    /**
     * Each field is added only when its name is non-null, and null values become "". If field1
     * equals field2, the HashMap keeps only value2.
     */
    public static void reportWithTwoFields(Context context, String eventName, String field1, String value1, String field2, String value2) {
        Map<String, Object> map = new HashMap<>();
        if (field1 != null) {
            if (value1 == null) {
                value1 = "";
            }
            map.put(field1, value1);
        }
        if (field2 != null) {
            if (value2 == null) {
                value2 = "";
            }
            map.put(field2, value2);
        }
        reportMap(context, eventName, map);
    }

    public static void reportMap(Context context, String fullTypeName, Map map) {

        // Emits one TRUE on the io scheduler so the bundle work runs off the calling thread. The
        // call returns at once, and the returned subscription is not kept.
        Observable.just(Boolean.TRUE).subscribeOn(Schedulers.io()).subscribe(b -> logEvent(map, b), e -> logError(e));
    }


}
