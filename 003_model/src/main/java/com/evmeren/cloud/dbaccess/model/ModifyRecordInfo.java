/*
 * Describes changes to one table named by table_name_eng: an int modify_type and separate
 * RecordInfo lists for inserted, updated and deleted rows. Each list is set independently and
 * starts null, so a reader must null-check every list it uses.
 */
package com.evmeren.cloud.dbaccess.model;

import java.util.List;

public class ModifyRecordInfo {
    private String table_name_eng;
    /**
     * A plain int that defaults to 0; nothing in this class restricts it to any set of codes.
     */
    private int modify_type;
    private List<RecordInfo> insertRecordInfo;
    private List<RecordInfo> updateRecordInfo;
    private List<RecordInfo> deleteRecordInfo;

    public String getTable_name_eng() {
        return table_name_eng;
    }

    public void setTable_name_eng(String table_name_eng) {
        this.table_name_eng = table_name_eng;
    }

    /**
     * Returns the stored list itself, so callers adding rows change this object directly.
     */
    public List<RecordInfo> getInsertRecordInfo() {
        return insertRecordInfo;
    }

    public int getModify_type() {
        return modify_type;
    }

    public void setModify_type(int modify_type) {
        this.modify_type = modify_type;
    }

    public void setInsertRecordInfo(List<RecordInfo> insertRecordInfo) {
        this.insertRecordInfo = insertRecordInfo;
    }

    public List<RecordInfo> getUpdateRecordInfo() {
        return updateRecordInfo;
    }

    public void setUpdateRecordInfo(List<RecordInfo> updateRecordInfo) {
        this.updateRecordInfo = updateRecordInfo;
    }

    public List<RecordInfo> getDeleteRecordInfo() {
        return deleteRecordInfo;
    }

    public void setDeleteRecordInfo(List<RecordInfo> deleteRecordInfo) {
        this.deleteRecordInfo = deleteRecordInfo;
    }
}
