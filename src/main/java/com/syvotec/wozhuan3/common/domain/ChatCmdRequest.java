/*
 * Describes one command request by an id, a class name, a method name, string params, a timeout
 * and extra props. Equality and hashing use only cmdId, so two requests with the same id count as
 * one in a HashSet or as a map key, whatever the other fields hold. isValid is the one check on
 * the fields.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

import com.brirodor.base.utils.TextUtils2;

public final class ChatCmdRequest {

    private long cmdId;
    private String cmdClass;
    /**
     * Holds this value until setMethodName replaces it, so callers need not set it.
     */
    private String methodName = "execute";
    private Map<String, String> params;

    /**
     * 超时时间，单位为秒。
     */
    private int timeOutInSecs = 60;

    private Map<String, String> props;


	/**
	 * Compares cmdId alone; class name, method name, params, timeout and props are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this==obj) {
			return true;
		}
		if (obj==null || getClass()!=obj.getClass()) {
			return false;
		}
		
		ChatCmdRequest other = (ChatCmdRequest) obj;
		if (this.cmdId==other.cmdId) {
			return true;
		}
		
		return false;
	}

    public String getCmdClass() {
        return cmdClass;
    }

    public long getCmdId() {
        return cmdId;
    }

    public String getMethodName() {
        return methodName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public int getTimeOutInSecs() {
        return timeOutInSecs;
    }

    /**
     * Folds the 64-bit cmdId into an int by XOR-ing its high half into its low half, in step with
     * equals. For example cmdId 0x100000005 gives 0x100000004, which casts to 4.
     */
    @Override
    public int hashCode() {
        return (int) (cmdId ^ (cmdId >>> 32));
    }

    /**
     * Needs a positive cmdId, so 0 and negative ids fail, and both cmdClass and methodName must
     * pass TextUtils2.isNotBlank.
     */
    public boolean isValid() {
        return getCmdId() > 0 && TextUtils2.isNotBlank(getCmdClass()) && TextUtils2.isNotBlank(getMethodName());
    }

    public void setCmdClass(String cmdClass) {
        this.cmdClass = cmdClass;
    }

    public void setCmdId(long cmdId) {
        this.cmdId = cmdId;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setTimeOutInSecs(int timeOutInSecs) {
        this.timeOutInSecs = timeOutInSecs;
    }

    /**
     * Prints only cmdId, cmdClass and methodName; params, props and the timeout are left out.
     */
    @Override
    public String toString() {
        return "ChatCmdRequest{" +
                "cmdId=" + cmdId +
                ", cmdClass='" + cmdClass + '\'' +
                ", methodName='" + methodName + "}";
    }
}
