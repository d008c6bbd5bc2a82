/*
 * Tests whether a DeviceBindInfo is complete enough to use.
 */
package com.syvotec.wozhuan3.common.domain.device;

import com.brirodor.base.utils.TextUtils2;

public class DeviceTypeUtils {
    /**
     * Returns false for null input, or when the identity, user name or password is blank. A null
     * deviceType still passes.
     */
    public static boolean isNotEmpty(DeviceBindInfo deviceBindInfo) {
        return deviceBindInfo != null
                && TextUtils2.isNotBlank(deviceBindInfo.getDeviceIdentity())
                && TextUtils2.isNotBlank(deviceBindInfo.getUserName())
                && TextUtils2.isNotBlank(deviceBindInfo.getDevicePasswd());
    }
}
