package com.brirodor.emailfwd.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Analytics event that is serialized with Gson one at a time or as a list.
 */
public class Event {

    public static final int EVENT_TYPE_NORMAL = 0;
    public static final int EVENT_TYPE_SESSION_START = 1;
    public static final int EVENT_TYPE_SESSION_END = 2;
    public static final int EVENT_TYPE_ERROR = 3;
    public static final int EVENT_TYPE_DEBUG = 4;

    private String deviceId;
    private String eventName;
    private int eventType = EVENT_TYPE_NORMAL;
    private String id;
    private String sessionId;
    /**
     * Defaults to construction time; setDeviceId bakes this value into id, so setOccurTime should
     * come first.
     */
    private long occurTime = System.currentTimeMillis();

    private Map<String, String> eventProps;

    private static Gson gson = new Gson();
    /**
     * Keeps the generic list type so Gson builds a list of Event objects and not of maps.
     */
    private static Type eventListType = new TypeToken<ArrayList<Event>>() {
    }.getType();

    /**
     * Treats a null map and an empty map the same. When both events have properties, each key
     * must be on both sides with the same value.
     */
    private boolean eventContentEquals(Event one, Event other) {
        Map<String, String> map0;
        Map<String, String> map1;

        map0 = one.getEventProps();
        map1 = other.getEventProps();

        boolean map0EmptyFlag;
        boolean map1EmptyFlag;

        if ((map0 == null) || (map0.size() == 0)) {
            map0EmptyFlag = true;
        } else {
            map0EmptyFlag = false;
        }

        if ((map1 == null) || (map1.size() == 0)) {
            map1EmptyFlag = true;
        } else {
            map1EmptyFlag = false;
        }

        // 如果都没有属性，则判断事件名是否相同
        if (map0EmptyFlag && map1EmptyFlag) {
            // Throws NullPointerException if this event's name is null.
            return one.getEventName().equals(other.getEventName());
        }

        // 属性数量相同时，逐个比较属性值
        if ((map0 != null) && (map1 != null) && (map0.size() == map1.size())) {

            boolean equalFlag = true;

            for (String key : map0.keySet()) {
                String value0 = map0.get(key);
                String value1 = map1.get(key);
                if (!map1.containsKey(key)) {
                    equalFlag = false;
                }
                if ((value0 == null) ? (value1 != null) : !value0.equals(value1)) {
                    equalFlag = false;
                }
            }
            return equalFlag;
        }
        return false;
    }

    public static String toEventListString(List<Event> eventList) {
        if (eventList == null) {
            return null;
        }
        return gson.toJson(eventList, eventListType);
    }

    /**
     * Returns null for null input; malformed JSON makes Gson throw.
     */
    public static List<Event> toList(String strEventList) {
        if (strEventList == null) {
            return null;
        }
        return (List<Event>) gson.fromJson(strEventList, eventListType);
    }

    /**
     * Events compare by their properties and ignore id, time, type and session, so two occurrences
     * of the same event are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        Event anotherEvent = (Event) o;

        if (!eventContentEquals(this, anotherEvent)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return the eventName
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * @return the eventProps
     */
    public Map<String, String> getEventProps() {
        return eventProps;
    }

    /**
     * @return the eventType
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the occurTime
     */
    public long getOccurTime() {
        return occurTime;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Uses the name when there are no properties, else the property count, matching equals. It
     * throws if the name is null and there are no properties.
     */
    @Override
    public int hashCode() {
        if ((eventProps == null) || (eventProps.size() == 0)) {
            return eventName.hashCode();
        }
        return eventProps.size();
    }

    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // Builds id from the device and the current occurTime, for example "dev1" with
        // 1700000000000 gives "dev11700000000000"; an explicit setId afterwards overrides it.
        this.id = deviceId + occurTime;
    }

    /**
     * @param eventName
     *            the eventName to set
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @param eventProps
     *            the eventProps to set
     */
    public void setEventProps(Map<String, String> eventProps) {
        this.eventProps = eventProps;
    }

    /**
     * @param eventType
     *            the eventType to set
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param occurTime
     *            the occurTime to set
     */
    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    /**
     * @param sessionId
     *            the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "Event{" +
                "eventName='" + eventName + '\'' +
                ", eventType=" + eventType +
                ", id='" + id + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", occurTime=" + occurTime +
                '}';
    }


}
