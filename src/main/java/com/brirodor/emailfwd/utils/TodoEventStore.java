package com.brirodor.emailfwd.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.Event;

import java.util.ArrayList;
import java.util.List;

public class TodoEventStore {
    /**
     * Lock object; saveTodoEvent synchronizes on it so concurrent saves do not each
     * read the same list and overwrite one another.
     */
    private static Object lock = new Object();
    public static void init(Context context) {
    }


    public static void saveTodoEvent(Context context, Event event) {
        if (context == null) {
            return;
        }
        synchronized (lock) {
        try {
                //读取现有的TODO_EVENTS
                String eventsString = SettingsStore.getInstance(context).getValue(context, "TODO_EVENTS");
                List<Event> events = new ArrayList<Event>();
                // A missing, null or empty parsed value starts a fresh list instead of failing.
                if (eventsString != null) {
                    List<Event> parsed = Event.toList(eventsString);
                    if (parsed != null && parsed.size() > 0) {
                        events.addAll(parsed);
                    }
                }
                // Duplicate check relies on Event.equals.
                if (!events.contains(event)) {
                    events.add(event);
                }
                String nextString = Event.toEventListString(events);
                SettingsStore.getInstance(context).putValue(context, "TODO_EVENTS", nextString);
        } catch (Exception e) {
            Log.e("EmailZhuan", "", e);
        }
        }

    }


}
