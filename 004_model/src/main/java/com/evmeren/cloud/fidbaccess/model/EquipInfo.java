/*
 * Plain mutable bean naming one equipment table and its key ids, held both as single strings and
 * as string arrays; getters and setters read and store the fields directly with no checks.
 */
package com.evmeren.cloud.fidbaccess.model;

import java.util.List;

public class EquipInfo {
	private String equipTableName;
	private List<String> keyId;
	/**
	 * Each array is one key held as several strings; the setter stores the given list reference
	 * itself, so later changes to that list show through here.
	 */
	private List<String[]> multKeyId;
    
	public String getEquipTableName() {
		return equipTableName;
	}
	public void setEquipTableName(String equipTableName) {
		this.equipTableName = equipTableName;
	}
	public List<String> getKeyId() {
		return keyId;
	}
	public void setKeyId(List<String> keyId) {
		this.keyId = keyId;
	}
	public List<String[]> getMultKeyId() {
		return multKeyId;
	}
	public void setMultKeyId(List<String[]> multKeyId) {
		this.multKeyId = multKeyId;
	}
}
