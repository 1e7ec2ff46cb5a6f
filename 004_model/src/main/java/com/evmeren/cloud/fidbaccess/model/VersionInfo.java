/*
 * Describes one version: id, name, type, creation date, description, user, status flag, usage id
 * and name, plus a list of VersionTableInfo rows for its tables and a list of FutureProjectInfo
 * projects. All fields are plain mutable properties read and stored directly; both lists start
 * null until set, and the setters keep the given list references.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.Date;
import java.util.List;

public class VersionInfo {
    private String version_id;
    private String version_name;
    /**
     * MgVersionHeader's type codes MG_VERSION_CURRENT, MG_VERSION_HISTORY and MG_VERSION_FUTURE
     * are the Strings "0", "1" and "2", matching this field's type.
     */
    private String version_type;
    private Date create_time;
    private String desc_info;
    private CreateUserInfo createUserInfo;
    /**
     * Defaults to 0, equal to MgVersionHeader.MG_VERSION_INIT, so an unset flag reads as the
     * initial state.
     */
    private int status_flag;
	private String version_usage_id;
	private String version_usage_name;
	
    public String getVersion_usage_id() {
		return version_usage_id;
	}
	public void setVersion_usage_id(String version_usage_id) {
		this.version_usage_id = version_usage_id;
	}
	public String getVersion_usage_name() {
		return version_usage_name;
	}
	public void setVersion_usage_name(String version_usage_name) {
		this.version_usage_name = version_usage_name;
	}
	/**
	 * Declared after the usage accessors, yet it is a field like the others; declaration order
	 * does not change behavior.
	 */
	private List<VersionTableInfo> version_table;
    
    /**
     * Named like FuncReturn's project_info, but here it holds a list of FutureProjectInfo rather
     * than a single one.
     */
    private List<FutureProjectInfo> project_info;

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_type() {
        return version_type;
    }

    public void setVersion_type(String version_type) {
        this.version_type = version_type;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }

    public CreateUserInfo getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(CreateUserInfo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public int getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(int status_flag) {
        this.status_flag = status_flag;
    }

    public List<VersionTableInfo> getVersion_table() {
        return version_table;
    }

    public void setVersion_table(List<VersionTableInfo> version_table) {
        this.version_table = version_table;
    }

    public List<FutureProjectInfo> getProject_info() {
        return project_info;
    }

    public void setProject_info(List<FutureProjectInfo> project_info) {
        this.project_info = project_info;
    }
    
}
