/*
 * Holds quota details: a time, a month, the quota and how much of it is used, the number of valid
 * months, and start and end dates as strings. The constructor stamps time with the current epoch
 * milliseconds, and every other field keeps Java's default until its setter is called, so quota
 * and used start at 0. toString prints all seven fields.
 */
package com.syvotec.wozhuan3.common.domain;

public class EmailQuotaResponse {
	private long time;
	private String month;
	private int quota;
	private int used;
	private int validMonths;
	private String startDate;
	/**
	 * Kept as a plain string, so the class itself does no date parsing or checking.
	 */
	private String validUntilDate;

	public EmailQuotaResponse() {
		setTime(System.currentTimeMillis());
	}

	public String getMonth() {
		return this.month;
	}

	public int getQuota() {
		return this.quota;
	}

	public String getStartDate() {
		return this.startDate;
	}

	public long getTime() {
		return this.time;
	}

	public int getUsed() {
		return this.used;
	}

	public int getValidMonths() {
		return this.validMonths;
	}

	public String getValidUntilDate() {
		return this.validUntilDate;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public void setValidMonths(int validMonths) {
		this.validMonths = validMonths;
	}

	public void setValidUntilDate(String validUntilDate) {
		this.validUntilDate = validUntilDate;
	}
	
	/**
	 * Quotes the string fields in single quotes; a null field prints as null.
	 */
	@Override
	public String toString() {
        return "EmailQuotaResponse{" +
				"time=" + time +
				", month='" + month + '\'' +
				", quota=" + quota +
				", used=" + used +
				", validMonths=" + validMonths +
				", startDate='" + startDate + '\'' +
				", validUntilDate='" + validUntilDate + '\'' +
				'}';
    }
}
