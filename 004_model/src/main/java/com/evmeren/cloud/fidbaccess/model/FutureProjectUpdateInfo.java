/*
 * Holds a project id with a name, status flag, description, forecast dates and a CreateUserInfo.
 * It carries a subset of FutureProjectInfo's fields, without type, creation time, year, area code,
 * reform marker or parent id, and every field is a plain mutable property.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.Date;

public class FutureProjectUpdateInfo {
    private String project_name;
    /**
     * Starts at 1000, which is not among the MgProjectStatus values -1, 0, 1, 2, 19, 29 and 100,
     * so when the setter is never called the flag can be told apart from each of those statuses.
     */
    private int status_flag = 1000;
    private String desc;
    private String project_id;
    private Date forecast_start_time;
    private Date forecast_end_time;
    private CreateUserInfo createUserInfo;
    
    public String getProject_name() {
        return project_name;
    }
    public void setProject_name(String project_name) {
        this.project_name = project_name;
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
    public String getProject_id() {
        return project_id;
    }
    public void setProject_id(String project_id) {
        this.project_id = project_id;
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
    public CreateUserInfo getCreateUserInfo() {
        return createUserInfo;
    }
    public void setCreateUserInfo(CreateUserInfo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }
    
    
}
