/*
 * Carries one task: a target URL, message text, device and task ids, a key, the time of the first
 * try and a map of extra properties. All state is plain fields behind getters and setters, with no
 * checks and no constructor logic.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class BarkTask {
	private String barkUrl;
	private String messageContent;
	private String deviceId;
	private String taskId;
	private String key;
	/**
	 * Stays 0 until setFirstTryTime is called, so a zero value means it was never set.
	 */
	private long firstTryTime;
	private Map<String, String> otherProps;


	public String getBarkUrl() {
		return barkUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getFirstTryTime() {
		return firstTryTime;
	}

	public String getKey() {
		return key;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setBarkUrl(String barkUrl) {
		this.barkUrl = barkUrl;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFirstTryTime(long firstTryTime) {
		this.firstTryTime = firstTryTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	/**
	 * Keeps the caller's map itself, so later changes the caller makes to that map show through
	 * getOtherProps.
	 */
	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Leaves out barkUrl and otherProps, so two tasks that differ only in those print the same.
	 */
	@Override
	public String toString() {
		return "BarkTask{" +
				"messageContent='" + messageContent + '\'' +
				", deviceId='" + deviceId + '\'' +
				", taskId='" + taskId + '\'' +
				", key='" + key + '\'' +
				", firstTryTime=" + firstTryTime +
				'}';
	}
}
