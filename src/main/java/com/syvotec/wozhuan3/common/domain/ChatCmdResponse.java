/*
 * Carries the answer to one command request, keyed back by cmdReqId, with a status code, content
 * text, extra props and a device id. The three- and four-argument constructors both end in the
 * three-argument one, which sets the id, status and content. The status constants give the codes
 * that respStatus can be compared against.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public final class ChatCmdResponse {

	public static final int STATUS_RECVED_OK = 199;
	public static final int STATUS_EXEC_REAL_SUCCESS = 200;
	public static final int STATUS_FAILED = 500;
	public static final int STATUS_EXEC_TIMEOUT = 501;
	
	private long cmdReqId;
	private int respStatus;
	private String respContent;
	
	private Map<String, String> props;
	private String deviceId;
	
	public ChatCmdResponse() {}
	
	/**
	 * Runs the three-argument constructor first, then sets props; the other constructors leave
	 * props null.
	 */
	public ChatCmdResponse(long cmdReqId, int respStatus, String respContent, Map<String, String> props) {
		this(cmdReqId, respStatus,respContent);
		this.props = props;
	}

	/**
	 * Leaves respContent null.
	 */
	public ChatCmdResponse(long cmdReqId, int respStatus) {
		this(cmdReqId, respStatus, null);
	}

	/**
	 * Sets only the id, status and content; deviceId stays null until setDeviceId is called.
	 */
	public ChatCmdResponse(long cmdReqId, int respStatus, String respContent) {
		this.cmdReqId = cmdReqId;
		this.respStatus = respStatus;
		this.respContent = respContent;
	}


	public long getCmdReqId() {
		return this.cmdReqId;
	}

    public String getDeviceId() {
		return deviceId;
	}

    public Map<String, String> getProps() {
        return props;
    }

    public String getRespContent() {
		return respContent;
	}

	public int getRespStatus() {
		return respStatus;
	}

	public void setCmdReqId(long cmdReqId) {
		this.cmdReqId = cmdReqId;
	}


    public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setRespContent(String respContent) {
		this.respContent = respContent;
	}


	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	/**
	 * Leaves props out of the printed form.
	 */
	@Override
	public String toString() {
		return "ChatCmdResponse{" +
				"cmdReqId=" + cmdReqId +
				", respStatus=" + respStatus +
				", respContent='" + respContent + '\'' +
				", deviceId='" + deviceId + '\'' +
				'}';
	}
}
