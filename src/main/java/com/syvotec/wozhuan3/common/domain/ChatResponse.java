/*
 * Carries a response code, a message, a response time and extra props; the RESP_CODE constants
 * list the known codes. The two constructors differ in the timestamp: the no-argument one stamps
 * the current time and the code one leaves it 0.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class ChatResponse {
    public static final int RESP_CODE_SERVER_STOPPED = -1;
    public static final int RESP_CODE_RULE_NUMBER_ONLINE = 1;
    public static final int RESP_CODE_RULE_NUMBER_OFFLINE = 2;
    public static final int RESP_CODE_MESSAGE = 3;
    public static final int RESP_CODE_RULE_NUMBER_ALL = 4;
    public static final int RESP_CODE_UPDATE_ENCKEYID = 5;

    /**
     * These three fields have package access, so classes in the same package can read and write
     * them without the accessors.
     */
    long responseDate;
    int code;
    String msg;
    private Map<String, String> props;

	public ChatResponse() {
		setResponseDate(System.currentTimeMillis());
	}

	/**
	 * Does not stamp responseDate, so it stays 0 unless setResponseDate is called.
	 */
	public ChatResponse(int code) {
		this.code = code;
	}


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public long getResponseDate() {
        return responseDate;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setResponseDate(long responseDate) {
		this.responseDate = responseDate;
	}
    
    /**
     * Prints code, msg and props split by "---"; responseDate is left out.
     */
    public String toString() {
    	return "chatResponse:" +code+ "---" + msg +"---" +props;
    }

}
