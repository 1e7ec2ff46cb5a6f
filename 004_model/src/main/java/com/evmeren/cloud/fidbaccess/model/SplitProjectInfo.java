/*
 * Holds a project id, name, forecast dates, area code, a CreateUserInfo and an equipment list in
 * one bean. The equipment list field is package-private rather than private, so classes in this
 * package can reach it without the accessors.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.Date;
import java.util.List;

public class SplitProjectInfo {
	private String project_id;
	private String project_name;
	private Date forecast_start_time;
	private Date forecast_end_time;
	private String area_code;
	private CreateUserInfo createUserInfo;
	
    /**
     * Its accessors are getEquipList and setEquipList in camel case, while the other fields use
     * underscore names such as getProject_id; the setter keeps the given list reference itself.
     */
    List<EquipInfo> equipList;

	public CreateUserInfo getCreateUserInfo() {
		return createUserInfo;
	}

	public void setCreateUserInfo(CreateUserInfo createUserInfo) {
		this.createUserInfo = createUserInfo;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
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

	public List<EquipInfo> getEquipList() {
		return equipList;
	}

	public void setEquipList(List<EquipInfo> equipList) {
		this.equipList = equipList;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	
	
}
