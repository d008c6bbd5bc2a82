/*
 * Rule that sends messages matching a sender address and a content pattern to a target tag named
 * by targetTagName, with enabled and system flags and a type code. Rules sort disabled before
 * enabled, and within each group by newest createTime first.
 */
package com.brirodor.emailfwd.domain;

public class TagRule implements Comparable<TagRule> {
    private String targetTagName;
    private String fromAddress;
    private String fromContent;
    private long createTime;
    private boolean system;
    /**
     * Rules start enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private int type;

    public long getCreateTime() {
        return createTime;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromContent() {
        return fromContent;
    }

    public String getTargetTagName() {
        return targetTagName;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSystem() {
        return system;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setTargetTagName(String targetTagName) {
        this.targetTagName = targetTagName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(TagRule t2) {
        // A disabled rule sorts before an enabled one; rules in the same state are ordered
        // by createTime.
        if (!enabled && t2.isEnabled()) return -1;
        if (enabled && !t2.isEnabled()) return 1;
        // The long values are compared directly, so any gap gives the right sign.
        return Long.compare(t2.getCreateTime(), this.createTime);
    }
}
