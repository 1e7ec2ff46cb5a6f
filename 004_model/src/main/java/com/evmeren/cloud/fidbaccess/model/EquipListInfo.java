/*
 * Bundles a list of EquipInfo entries with a FuncReturn result object, so a caller can receive
 * equipment data and an outcome together; both fields stay null until set.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.List;

public class EquipListInfo {
    
    private List<EquipInfo> equipInfo;
    private FuncReturn funcReturn;
    
    public List<EquipInfo> getEquipInfo() {
        return equipInfo;
    }
    public void setEquipInfo(List<EquipInfo> equipInfo) {
        this.equipInfo = equipInfo;
    }
    public FuncReturn getFuncReturn() {
        return funcReturn;
    }
    public void setFuncReturn(FuncReturn funcReturn) {
        this.funcReturn = funcReturn;
    }
    
    
}
