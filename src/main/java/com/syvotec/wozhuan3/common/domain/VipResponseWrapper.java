/*
 * Final bean holding one string with a getter and setter; nothing in it encodes, decodes or checks
 * the text it carries.
 */
package com.syvotec.wozhuan3.common.domain;

public final class VipResponseWrapper {
    private String vipResponseEncrypted;

    public String getVipResponseEncrypted() {
        return vipResponseEncrypted;
    }

    public void setVipResponseEncrypted(String vipResponseEncrypted) {
        this.vipResponseEncrypted = vipResponseEncrypted;
    }
}
