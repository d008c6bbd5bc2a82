/*
 * Lists the two device platforms that a DeviceBindInfo can name.
 */
package com.syvotec.wozhuan3.common.domain.device;

public enum DeviceType {
    Apple,
    Android
}
