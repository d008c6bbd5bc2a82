package com.syvotec.wozhuan3.common.domain;

/**
 * Result of a /regall registration: the same code and message as UnRegResponse; code 0 means success.
 */
public class RegAllResponse extends UnRegResponse {
}
