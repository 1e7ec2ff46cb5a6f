/*
 * One row: a region id string plus the list of RecordColumnInfo entries that hold its column
 * values.
 */
package com.evmeren.cloud.dbaccess.model;

import java.util.List;

public class RecordInfo {
    private String region_id;
    private List<RecordColumnInfo> recordColumnInfo;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    /**
     * Returns the stored list itself, not a copy, and null until set.
     */
    public List<RecordColumnInfo> getRecordColumnInfo() {
        return recordColumnInfo;
    }

    public void setRecordColumnInfo(List<RecordColumnInfo> recordColumnInfo) {
        this.recordColumnInfo = recordColumnInfo;
    }
}
