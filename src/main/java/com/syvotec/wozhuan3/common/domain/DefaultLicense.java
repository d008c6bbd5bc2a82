/*
 * Implements ILicense as a plain holder of license fields: user id, type, create and activate
 * times, days of validity, key, extra Properties and status. The static getLcKeyInfo builds a
 * short summary string from any ILicense; the rest is getters and setters with no checks.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Properties;

public final class DefaultLicense implements ILicense {
	private long userId;
	private int type;
	private long createTime;
	private long activateTime;
	private long validateDays;
	private String key;
	private Properties otherProps;
	private int status;

	/**
	 * Returns "" for null; otherwise joins type, activate time and validate days with "||". For
	 * example type 2, activateTime 1000 and validateDays 30 give "2||1000||30". userId,
	 * createTime, key and status are not part of the string.
	 */
	public static String getLcKeyInfo(ILicense lc) {
		if (lc == null) {
			return "";
		}
		return lc.getType() + "||" + lc.getActivateTime() + "||"
				+ lc.getValidateDays();
	}

	public long getActivateTime() {
		return this.activateTime;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public String getKey() {
		return this.key;
	}

	public Properties getOtherProps() {
		return this.otherProps;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return this.type;
	}

	public long getUserId() {
		return this.userId;
	}

	public long getValidateDays() {
		return this.validateDays;
	}

	public void setActivateTime(long activateTime) {
		this.activateTime = activateTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Keeps the Properties object it is given, so changes the caller makes later show through
	 * getOtherProps.
	 */
	public void setOtherProps(Properties otherProps) {
		this.otherProps = otherProps;
	}

	public void setStatus(int s) {
		this.status = s;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setValidateDays(long validateDays) {
		this.validateDays = validateDays;
	}
}
