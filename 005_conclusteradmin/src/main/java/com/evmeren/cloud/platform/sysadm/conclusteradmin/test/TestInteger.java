package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

/**
 * Plain holder for two nullable Integer ids, used by TestType.
 */
public class TestInteger {
    /**
     * Boxed so that an unset id stays null instead of 0.
     */
    private Integer id;
    private Integer employId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEmployId() {
        return employId;
    }

    public void setEmployId(Integer employId) {
        this.employId = employId;
    }
}
