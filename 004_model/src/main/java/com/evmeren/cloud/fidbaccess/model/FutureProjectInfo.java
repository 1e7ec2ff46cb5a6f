/*
 * Describes one project: its id, name and type, creation and forecast start and end dates, a
 * status flag, description, creating user, year, area code, a reform marker and a parent project
 * id. All fields are plain mutable properties that the getters and setters read and store
 * directly, and no ordering between the two forecast dates is enforced here.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.Date;

public class FutureProjectInfo {
    private String project_id;
    private String project_name;
    /**
     * MgDefineHeader's project type codes MG_PROJECT_FUTURE and MG_PROJECT_OMS are Strings,
     * matching this field's type.
     */
    private String project_type;
    /**
     * Date objects are mutable and stored by reference; each getter hands out the same object, so
     * changing it changes this project's value.
     */
    private Date create_time;
    private Date forecast_start_time;
    private Date forecast_end_time;
    /**
     * Defaults to 0, which equals MgProjectStatus.MG_PROJECT_EDIT, so an unset flag reads as that
     * status.
     */
    private int status_flag;
    private String desc;
    private CreateUserInfo createUserInfo;
    private String year;
    private String area_code;
    /**
     * Starts at -999, a value none of the MgDefineHeader split types 0, 1 or 2 uses, so -999 can
     * be told apart from each of those types.
     */
    private int is_reform = -999;
    private String parent_project_id;
    
    public String getParent_project_id() {
        return parent_project_id;
    }
    public void setParent_project_id(String parent_project_id) {
        this.parent_project_id = parent_project_id;
    }
    public int getIs_reform() {
        return is_reform;
    }
    public void setIs_reform(int is_reform) {
        this.is_reform = is_reform;
    }
    public Date getCreate_time() {
        return create_time;
    }
    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }
    public String getYear() {
        return year;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public String getProject_type() {
        return project_type;
    }
    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }
    public CreateUserInfo getCreateUserInfo() {
        return createUserInfo;
    }
    public void setCreateUserInfo(CreateUserInfo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }
    public String getProject_id() {
        return project_id;
    }
    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }
    public String getProject_name() {
        return project_name;
    }
    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }
    public String getArea_code() {
        return area_code;
    }
    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
    public Date getForecast_start_time() {
        return forecast_start_time;
    }
    public void setForecast_start_time(Date forecast_start_time) {
        this.forecast_start_time = forecast_start_time;
    }
    public Date getForecast_end_time() {
        return forecast_end_time;
    }
    public void setForecast_end_time(Date forecast_end_time) {
        this.forecast_end_time = forecast_end_time;
    }
    public int getStatus_flag() {
        return status_flag;
    }
    public void setStatus_flag(int status_flag) {
        this.status_flag = status_flag;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    
}
