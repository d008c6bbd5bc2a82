package com.syvotec.wozhuan3.common.domain;

/**
 * Marker type shared by every outgoing message request that the extractor classifies.
 */
public interface MessageRequest {
}
