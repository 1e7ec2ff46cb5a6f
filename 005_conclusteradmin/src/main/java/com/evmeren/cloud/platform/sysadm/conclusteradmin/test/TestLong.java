/*
 * Plain holder with getters and setters for two long ids and one Integer id; the long fields
 * default to 0, while macId starts as null.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

public class TestLong {
    private long groupId;
    private long numId;
    private Integer macId;


    public Integer getMacId() {
        return macId;
    }

    public void setMacId(Integer macId) {
        this.macId = macId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getNumId() {
        return numId;
    }

    public void setNumId(long numId) {
        this.numId = numId;
    }
}
