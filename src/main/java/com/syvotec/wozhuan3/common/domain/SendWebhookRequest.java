/*
 * Describes one message to post to a webhook address for a task. It holds a numeric type that is
 * stored and returned as given, plus a device id and extra values in a string map.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.emailfwd.utils.HashUtils;

public class SendWebhookRequest implements MessageRequest {

	private String taskId;
	private String messageContent;
	private String deviceId;
	private Map<String, String> otherProps;

	/**
	 * 目标 webhook 地址
	 */
	private String targetWebhookUrl;

	/**
	 * 在消息中带入 type 字段，告诉程序要做什么事情
	 */
	private int type;

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Joins the task id, content and address with no separator, so only the combined text counts,
	 * and null parts join as "null". On a hashing failure it prints the stack trace and returns
	 * the decimal hashCode of the same string.
	 */
	public String getId() {
		try {
			return HashUtils.digestHex(taskId + messageContent + targetWebhookUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return String.valueOf((taskId + messageContent + targetWebhookUrl).hashCode());
		}
	}

	public String getMessageContent() {
		return messageContent;
	}

	public Map<String, String> getOtherProps() {
		return otherProps;
	}

	public String getTargetWebhookUrl() {
		return targetWebhookUrl;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getType() {
		return type;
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

	public void setTargetWebhookUrl(String targetWebhookUrl) {
		this.targetWebhookUrl = targetWebhookUrl;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
