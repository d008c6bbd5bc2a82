/*
 * Holds the fields of a forward response: a status code and message, ids and a key for the source,
 * an address and ids for the responder, a response time and extra props. Nothing is set by the
 * constructor and no field is checked, so every field keeps Java's default until its setter runs.
 * The class overrides neither equals, hashCode nor toString, so instances compare by identity and
 * print in Object's default form.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class FwdResponse {
    /**
     * Starts at 0, since no constructor sets it.
     */
    private int statusCode;
    private String srcMsgKey;
    private String respAddress;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through
     * getOtherProps.
     */
    private Map<String, String> otherProps;
    private String statusMsg;
    /**
     * Stays 0 until setResponseDate is called.
     */
    private long responseDate;
    private String respDeviceId;
    private String srcDeviceId;
    private String respId;
    private String srcMsgId;

    /**
     * Calls only Object's constructor, so the object starts with null strings and zero numbers.
     */
    public FwdResponse() {
		super();
	}

	public int getStatusCode() {
        return statusCode;
    }

    public String getSrcMsgKey() {
        return srcMsgKey;
    }

    public String getRespAddress() {
        return respAddress;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public long getResponseDate() {
        return responseDate;
    }

    public String getRespDeviceId() {
        return respDeviceId;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getRespId() {
        return respId;
    }

    public String getSrcMsgId() {
        return srcMsgId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSrcMsgKey(String srcMsgKey) {
        this.srcMsgKey = srcMsgKey;
    }

    public void setRespAddress(String respAddress) {
        this.respAddress = respAddress;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setResponseDate(long responseDate) {
        this.responseDate = responseDate;
    }

    public void setRespDeviceId(String respDeviceId) {
        this.respDeviceId = respDeviceId;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setSrcMsgId(String srcMsgId) {
        this.srcMsgId = srcMsgId;
    }

}
