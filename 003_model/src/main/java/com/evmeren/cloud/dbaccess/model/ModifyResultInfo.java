package com.evmeren.cloud.dbaccess.model;

import java.util.List;

/**
 * Key values generated for one inserted record of a table.
 */
public class ModifyResultInfo {
    private String table_name_eng;
    /**
     * Key values as text, one per inserted record, for example ["5", "6"] for two inserts.
     */
    private List<String> id;

    public String getTable_name_eng() {
        return table_name_eng;
    }

    public void setTable_name_eng(String table_name_eng) {
        this.table_name_eng = table_name_eng;
    }

    public List<String> getId() {
        return id;
    }

    public void setId(List<String> id) {
        this.id = id;
    }
}
