package com.syvotec.wozhuan3.common.domain;

/**
 * Type shared by every outgoing message request that the extractor classifies; each names the
 * sending device.
 */
public interface MessageRequest {
    String getDeviceId();
}
