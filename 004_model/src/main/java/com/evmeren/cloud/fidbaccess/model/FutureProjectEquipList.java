/*
 * Ties one project id to the list of EquipInfo entries for that project; the setter stores the
 * given list reference itself, so later changes to that list show through.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.List;

public class FutureProjectEquipList {
    private String project_id;
    private List<EquipInfo> equip_list;
    
    public String getProject_id() {
        return project_id;
    }
    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }
    public List<EquipInfo> getEquip_list() {
        return equip_list;
    }
    public void setEquip_list(List<EquipInfo> equip_list) {
        this.equip_list = equip_list;
    }

}
