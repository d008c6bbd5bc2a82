/*
 * Named label for messages with optional auto-tagging rules. match tests a MessageIn against a
 * sender-address substring and a content rule of one or more space-separated words. Tags are equal
 * and hash alike by name only. They sort with system tags first and then by name hash code.
 */
package com.brirodor.emailfwd.domain;

import com.brirodor.base.utils.TextUtils2;

import java.io.Serializable;

public class Tag implements Serializable, Comparable<Tag> {
    /**
     * The tag's identity: equals, hashCode and compareTo all dereference it, so it must be
     * non-null.
     */
    String name;
    String description;
    boolean privacy;
    private boolean system;
    boolean tempSelected;
    int tempMessageCount;
    private long createTime;
    private long lastTagTime;
    private String ruleFromAddress;
    private String ruleFromContent;

    String ext1;
    String ext2;
    String ext3;

    boolean popupNew;

    public Tag() {
    }

    public Tag(String tagName) {
        this.name = tagName;
    }

    @Override
    public boolean equals(Object o) {
        // Calls getName on the argument, so a null name on the other tag throws, while a null name
        // on this tag just yields false.
        return o != null && o instanceof Tag &&
                ((Tag) o).getName().equals(this.name);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public long getLastTagTime() {
        return lastTagTime;
    }

    public String getName() {
        return name;
    }

    public String getRuleFromAddress() {
        return ruleFromAddress;
    }

    public String getRuleFromContent() {
        return ruleFromContent;
    }

    public int getTempMessageCount() {
        return tempMessageCount;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    public boolean isPopupNew() {
        return popupNew;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isTempSelected() {
        return tempSelected;
    }

    /**
     * A rule counts as set only when TextUtils2.isNotBlank accepts it. Both rules and the
     * message's address and body are read again through getters on each call.
     */
    public boolean match(MessageIn messageIn) {
        if (messageIn != null) {
            boolean a, b;
            boolean addressMatch = false;
            boolean contentMatch = false;
            if (TextUtils2.isNotBlank(getRuleFromAddress())) {
                a = true;
                // Case-sensitive substring test with the trimmed rule: rule " bank " matches
                // sender "mybank01".
                addressMatch = messageIn.getFromAddress().contains(getRuleFromAddress().trim());
            } else
                a = false;

            if (TextUtils2.isNotBlank(getRuleFromContent())) {
                b = true;

                // Space-separated content rule matches when any word is found
                if (getRuleFromContent().trim().contains(" ")) {
                    // Runs of spaces count as one separator, so no empty words are produced.
                    String[] array = getRuleFromContent().trim().split(" +");

                    for (String s : array) {
                        if (messageIn.getBody().contains(s)) {
                            contentMatch = true;
                            break;
                        }
                    }
                } else
                    contentMatch = messageIn.getBody().contains(getRuleFromContent());
            } else
                b = false;

            boolean match = false;

            // a and b record which rules are set. With neither set, no branch runs and match stays
            // false; with both set, both must hold.
            if (a && !b) match = addressMatch;
            if (!a && b) match = contentMatch;
            if (a && b) match = addressMatch && contentMatch;

            return match;
        } else
            return false;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setLastTagTime(long lastTagTime) {
        this.lastTagTime = lastTagTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPopupNew(boolean popupNew) {
        this.popupNew = popupNew;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public void setRuleFromAddress(String ruleFromAddress) {
        this.ruleFromAddress = ruleFromAddress;
    }

    public void setRuleFromContent(String ruleFromContent) {
        this.ruleFromContent = ruleFromContent;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setTempMessageCount(int tempMessageCount) {
        this.tempMessageCount = tempMessageCount;
    }

    public void setTempSelected(boolean tempSelected) {
        this.tempSelected = tempSelected;
    }

    @Override
    public int compareTo(Tag t2) {
        // System tags sort first. After that the order follows name hash codes, which is not
        // alphabetical.
        if (!system && t2.isSystem()) return 1;
        if (system && !t2.isSystem()) return -1;

        // Different names can share a hash code and then compare as 0 even though equals is false.
        return Integer.compare(this.name.hashCode(), t2.getName().hashCode());
    }
}
