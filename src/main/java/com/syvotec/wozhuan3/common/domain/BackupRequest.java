/*
 * Holds the data for one backup request: a device id, a user name, the backup payload as a string
 * and a backup date. The fields are set one at a time through setters after the no-argument
 * constructor, and nothing is checked. The class is Serializable, so an instance can go through
 * standard Java serialization.
 */
package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

public class BackupRequest implements Serializable {
	private String deviceId;
	private String username;
    private String backupString;
    /**
     * Stays 0 until setBackupDate is called, since the constructor sets nothing.
     */
    private long backupDate;

    public BackupRequest() {
		super();
	}

	public long getBackupDate() {
		return backupDate;
	}

	public String getBackupString() {
		return backupString;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getUsername() {
		return username;
	}

	public void setBackupDate(long backupDate) {
		this.backupDate = backupDate;
	}

	public void setBackupString(String backupString) {
		this.backupString = backupString;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setUsername(String username) {
		this.username = username;
	}


}
