package com.syvotec.wozhuan3.common.domain.device;

import text.StringChecks;

public class DeviceTypeUtils {
    /**
     * Returns false for null or if any of the three strings is blank. The deviceType field is not
     * checked, so it may be null.
     */
    public static boolean isNotEmpty(DeviceBindInfo deviceBindInfo) {
        return deviceBindInfo != null
                && StringChecks.isNotBlank(deviceBindInfo.getDeviceIdentity())
                && StringChecks.isNotBlank(deviceBindInfo.getUserName())
                && StringChecks.isNotBlank(deviceBindInfo.getDevicePasswd());
    }
}
