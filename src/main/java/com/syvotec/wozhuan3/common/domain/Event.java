/*
 * Models an event with a name, a type code, string props, an id, a session id, a time and a device
 * id, and turns lists of events into and out of JSON with one shared Gson and a list type token.
 * equals goes through eventContentEquals and compares only the name and props, never the id,
 * times, type or session. The id is built when setDeviceId runs, so its value depends on the
 * occurTime at that moment.
 */
package com.syvotec.wozhuan3.common.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Event {
	public static final int EVENT_TYPE_NORMAL = 0;
	public static final int EVENT_TYPE_SESSION_START = 1;
	public static final int EVENT_TYPE_SESSION_END = 2;
	public static final int EVENT_TYPE_ERROR = 3;
	public static final int EVENT_TYPE_DEBUG = 4;

	private String eventName;
	private int eventType = EVENT_TYPE_NORMAL;
	private Map<String, String> eventProps;
	private String id;
	private String sessionId;
	/**
	 * Set to the current time when the object is made; setOccurTime can change it.
	 */
	private long occurTime = System.currentTimeMillis();
	private String deviceId;

	private static Gson gson = new Gson();

	/**
	 * Captures ArrayList<Event> as a Type so Gson can rebuild the generic list in toList.
	 */
	private static Type eventListType = new TypeToken<ArrayList<Event>>() {
	}.getType();

	/**
	 * Compares names only when both events have null or empty props; then the call throws
	 * NullPointerException if e1's name is null. When both have props of equal size, each key of
	 * p1 must be in p2 with an equal value, null matching only null, and names are ignored. For
	 * example {a=1} against {a=null} is unequal. Any other mix, such as one empty and one
	 * non-empty, gives false.
	 */
	private boolean eventContentEquals(Event e1, Event e2) {
		Map<String, String> p1 = e1.getEventProps();
		Map<String, String> p2 = e2.getEventProps();

		boolean p1Null = (p1 == null) || (p1.size() == 0);
		boolean p2Null = (p2 == null) || (p2.size() == 0);

		if (p1Null && p2Null) {
			return e1.getEventName().equals(e2.getEventName());
		} else if ((p1 != null) && (p2 != null)
				&& (p1.size() == p2.size())) {
			Set<String> keySet = p1.keySet();
			boolean allEqual = true;
			for (String k : keySet) {
				String v1 = p1.get(k);
				String v2 = p2.get(k);
				if (!p2.containsKey(k) || ((v1 == null) ? (v2 != null) : !v1.equals(v2))) {
					allEqual = false;
				}
			}
			return allEqual;
		} else {
			return false;
		}
	}

	/**
	 * Returns null for a null list rather than the JSON text "null".
	 */
	public static String toEventListString(List<Event> eventList) {
		return eventList == null ? null : gson.toJson(eventList, eventListType);
	}

	/**
	 * Returns null for a null string; otherwise Gson builds an ArrayList of Event from the JSON.
	 */
	public static List<Event> toList(String listString) {
		return listString == null ? null : (List<Event>) gson.fromJson(
				listString, eventListType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}

		Event other = (Event) obj;
		return eventContentEquals(this, other);
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getEventName() {
		return this.eventName;
	}

	public Map<String, String> getEventProps() {
		return this.eventProps;
	}

	public int getEventType() {
		return eventType;
	}

	public String getId() {
		return this.id;
	}

	public long getOccurTime() {
		return this.occurTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Uses eventName when there are no props, else the prop count, matching equals. It throws if
	 * eventName is null and there are no props.
	 */
	@Override
	public int hashCode() {
		if ((eventProps == null) || (eventProps.size() == 0)) {
			return eventName.hashCode();
		}
		return eventProps.size();
	}

	/**
	 * Sets id to deviceId joined to occurTime, for example "d1" and 1000 give "d11000".
	 * setOccurTime called later does not update id, so set the time first.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		id = this.deviceId + this.occurTime;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventProps(Map<String, String> eventProps) {
		this.eventProps = eventProps;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * Overwrites the id that setDeviceId built; a later setDeviceId call builds it again.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Serializes the instance fields with the shared Gson; the static fields are not part of the
	 * output.
	 */
	public String toJson() {
		return gson.toJson(this);
	}

	/**
	 * Leaves out eventProps and deviceId.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Event{")
		.append("eventName='").append(eventName).append('\'')
		.append(", eventType=").append(eventType)
		.append(", id='").append(id).append('\'')
		.append(", sessionId='").append(sessionId).append('\'')
		.append(", occurTime=").append(occurTime)
		.append('}');
		return buff.toString();
	}
}
