/*
 * Pairs a new project id with an old one, together with an equipment list and a CreateUserInfo;
 * all four fields are plain mutable properties that start null.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.List;

public class InheritProjectInfo {
    private String new_project_id;
    private String old_project_id;
    /**
     * The list is stored and returned as the same reference, so changes made through either holder
     * show through the other.
     */
    private List<EquipInfo> equip_list;
    private CreateUserInfo createUserInfo;
	public String getNew_project_id() {
		return new_project_id;
	}
	public void setNew_project_id(String new_project_id) {
		this.new_project_id = new_project_id;
	}
	public String getOld_project_id() {
		return old_project_id;
	}
	public void setOld_project_id(String old_project_id) {
		this.old_project_id = old_project_id;
	}
	public List<EquipInfo> getEquip_list() {
		return equip_list;
	}
	public void setEquip_list(List<EquipInfo> equip_list) {
		this.equip_list = equip_list;
	}
	public CreateUserInfo getCreateUserInfo() {
		return createUserInfo;
	}
	public void setCreateUserInfo(CreateUserInfo createUserInfo) {
		this.createUserInfo = createUserInfo;
	}

}
