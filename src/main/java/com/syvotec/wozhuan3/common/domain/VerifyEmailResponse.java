package com.syvotec.wozhuan3.common.domain;

/**
 * Result of a /verifyEmail request (the code mail): the same code and message as UnRegResponse; code 0 means success.
 */
public class VerifyEmailResponse extends UnRegResponse {
}
