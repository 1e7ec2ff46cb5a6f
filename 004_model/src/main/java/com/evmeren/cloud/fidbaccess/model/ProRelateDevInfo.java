/*
 * Holds one device-to-project relation as four plain properties, with no checks or defaults, so
 * every field is null until set.
 */
package com.evmeren.cloud.fidbaccess.model;

/**
 * Relation of a device (dev_type is its table name) to a parameter-maintenance project.
 */
public class ProRelateDevInfo {
    private String project_id;
    private String dev_id;
    private String dev_type;
    /**
     * The setter stores the given CreateUserInfo reference itself, so later changes to that object
     * show through this holder.
     */
    private CreateUserInfo createUserInfo;

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public CreateUserInfo getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(CreateUserInfo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }
}
