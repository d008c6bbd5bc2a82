/*
 * Tag entry holding a count, a description, and new and VIP-only flags. Identity rests on tagName
 * alone through equals and hashCode, so tagName must be set before comparing or hashing.
 */
package com.brirodor.emailfwd.domain;

public class ShareTag {
    private int count;
    private boolean hasNew;
    private String tagDesc;
    private String tagName;
    private boolean vipOnly;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareTag shareTag = (ShareTag) o;

        // Throws NullPointerException when this tagName is null; a null tagName on the other side
        // simply gives false.
        if (!tagName.equals(shareTag.tagName)) return false;

        return true;
    }

    public int getCount() {
        return count;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public int hashCode() {
        return tagName.hashCode();
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }
}
