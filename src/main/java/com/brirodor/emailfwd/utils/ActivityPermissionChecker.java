/*
 * Adapts the MessageFilter callback to license checks so the base activity layer can ask whether a
 * screen may act or be shown. A single shared instance is handed out, and each check delegates
 * straight to LicenseManager with the activity passed in.
 */
package com.brirodor.emailfwd.utils;

import com.brirodor.base.BaseSubActivity;

import app.callback.MessageFilter;

public class ActivityPermissionChecker implements MessageFilter{
	private static ActivityPermissionChecker instance;

	/**
	 * The instance is made on the first call and reused afterwards; the constructor is private, so
	 * this is the only way to get one.
	 */
	public static ActivityPermissionChecker getInstance(){
		if(instance == null){
			instance = new ActivityPermissionChecker();
		}
		return instance;
	}

	private ActivityPermissionChecker(){

	}
	/**
	 * Handling is allowed only when LicenseManager reports a permanent license for this activity.
	 */
	@Override
	public boolean canHandle(BaseSubActivity activity) {
		return LicenseManager.isPermanentLicense(activity);
	}

	/**
	 * Showing is allowed under the looser rule of any license LicenseManager considers currently
	 * valid.
	 */
	@Override
	public boolean canShow(BaseSubActivity activity) {
		return LicenseManager.isLicenseValid(activity);
	}


}
