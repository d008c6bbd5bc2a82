/*
 * Holds one forwarding rule as a plain bean: a master on/off flag, text to include and to exclude,
 * one boolean per source app plus an all-apps flag, and an IncludeTargetsBean naming the
 * destinations. Every field is read and written only through its own getter and setter, and
 * nothing here ties the flags together. For example, setting fwdAll to true does not change what
 * the per-app getters return, so callers must combine them.
 */
package com.brirodor.emailfwd.domain;

public class FwdNotifSettings {

    /**
     * Stored exactly as given, with no trimming or parsing, and null until setFilterContent is
     * called.
     */
    private String filterContent;
    /**
     * Stored as given like filterContent. It is null until set, so readers must treat null as no
     * exclusion text.
     */
    private String excludeContent;
    /**
     * Defaults to false, so a freshly built instance is switched off until setSwitchOn(true) is
     * called.
     */
    private boolean switchOn;

    /**
     * Independent of the per-app flags below. A rule with fwdAll true and every app flag false
     * reports exactly those values.
     */
    private boolean fwdAll;
    private boolean fwdWx;
    private boolean fwdWxent;
    private boolean fwdDingding;
    private boolean fwdFeishu;
    private boolean fwdZhifubao;
    private boolean fwdWhatsApp;
    private boolean fwdInstagram;
    private boolean fwdFacebook;
    private boolean fwdMessenger;
    private boolean fwdLine;
    private boolean fwdTelegram;
    private boolean fwdQQ;

    /**
     * Null until setTargets is called, so getTargets can return null on a new instance.
     */
    private IncludeTargetsBean targets;

    public String getExcludeContent() {
        return excludeContent;
    }

    public String getFilterContent() {
        return filterContent;
    }

    /**
     * Returns the stored reference itself, so changing the returned bean changes these settings as
     * well.
     */
    public IncludeTargetsBean getTargets() {
        return targets;
    }

    public boolean isFwdAll() {
        return fwdAll;
    }

    public boolean isFwdDingding() {
        return fwdDingding;
    }

    public boolean isFwdFacebook() {
        return fwdFacebook;
    }

    public boolean isFwdFeishu() {
        return fwdFeishu;
    }

    public boolean isFwdInstagram() {
        return fwdInstagram;
    }

    public boolean isFwdLine() {
        return fwdLine;
    }

    public boolean isFwdMessenger() {
        return fwdMessenger;
    }

    public boolean isFwdQQ() {
        return fwdQQ;
    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public boolean isFwdWhatsApp() {
        return fwdWhatsApp;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public boolean isFwdWxent() {
        return fwdWxent;
    }

    public boolean isFwdZhifubao() {
        return fwdZhifubao;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setExcludeContent(String excludeContent) {
        this.excludeContent = excludeContent;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public void setFwdAll(boolean fwdAll) {
        this.fwdAll = fwdAll;
    }

    public void setFwdDingding(boolean fwdDingding) {
        this.fwdDingding = fwdDingding;
    }

    public void setFwdFacebook(boolean fwdFacebook) {
        this.fwdFacebook = fwdFacebook;
    }

    public void setFwdFeishu(boolean fwdFeishu) {
        this.fwdFeishu = fwdFeishu;
    }

    public void setFwdInstagram(boolean fwdInstagram) {
        this.fwdInstagram = fwdInstagram;
    }

    public void setFwdLine(boolean fwdLine) {
        this.fwdLine = fwdLine;
    }

    public void setFwdMessenger(boolean fwdMessenger) {
        this.fwdMessenger = fwdMessenger;
    }

    public void setFwdQQ(boolean fwdQQ) {
        this.fwdQQ = fwdQQ;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public void setFwdWhatsApp(boolean fwdWhatsApp) {
        this.fwdWhatsApp = fwdWhatsApp;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public void setFwdWxent(boolean fwdWxent) {
        this.fwdWxent = fwdWxent;
    }

    public void setFwdZhifubao(boolean fwdZhifubao) {
        this.fwdZhifubao = fwdZhifubao;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void setTargets(IncludeTargetsBean targets) {
        this.targets = targets;
    }
}
