/*
 * Read-only view of a request with a derived identity key.
 */
package com.syvotec.wozhuan3.common.domain;

import com.brirodor.emailfwd.utils.HashUtils;

public interface IfaceRequest {
    String getSmsFrom();
    String getTarget();
    String getBody();
    String getSmsKey();
    default String getKey() {
        try {
            // Hex digest of smsKey followed by target; if hashing throws, the object's hashCode is
            // used instead.
            return HashUtils.digestHex(this.getSmsKey()+this.getTarget());
        } catch (Exception e) {
            return String.valueOf(hashCode());
        }
    }
}
