/*
 * Describes one message to send to a named user for a task, with a device id and extra values in a
 * string map.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class SendWzBotRequest implements MessageRequest {
	private String taskId;
	private String messageContent;
	private String deviceId;
	private Map<String, String> otherProps;

	/**
	 * 目标用户名
	 */
	private String targetUsername;

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The id covers only the content and the target user, not taskId, so the same text sent to the
	 * same user yields one id across tasks. On a hashing failure it prints the stack trace and
	 * falls back to the decimal hashCode of the joined string.
	 */
	public String getId() {
		try {
			return HashUtils.digestHex(messageContent + targetUsername);
		} catch (Exception e) {
			e.printStackTrace();
			return String.valueOf((messageContent + targetUsername).hashCode());
		}
	}

	public String getMessageContent() {
		return messageContent;
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public String getTargetUsername() {
		return targetUsername;
	}

	public void setTargetUsername(String targetUsername) {
		this.targetUsername = targetUsername;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setOtherProps(Map<String, String> otherProps) {
		this.otherProps = otherProps;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
