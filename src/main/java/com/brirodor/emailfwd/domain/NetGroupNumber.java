package com.brirodor.emailfwd.domain;

/**
 * A net push group: stored as JSON under "DB_NET_GROUPS" (name and id given by the service).
 */
public class NetGroupNumber extends NetNumber {
    private String groupName;
    private String groupId;

    public NetGroupNumber() {
    }

    public NetGroupNumber(String number, boolean checked) {
        super(number, checked);
    }

    public NetGroupNumber(String groupName, String groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }

    /** A group row shows its name. */
    @Override
    public String getNumber() {
        return super.getNumber() != null ? super.getNumber() : groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
