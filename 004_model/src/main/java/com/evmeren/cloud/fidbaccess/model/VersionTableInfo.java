/*
 * Describes one table in a version: a table name, a record count and an int creation success flag.
 */
package com.evmeren.cloud.fidbaccess.model;

public class VersionTableInfo {
    private int record_num;
    private String table_name_eng;
    /**
     * The flag is an int rather than a boolean and, like record_num, defaults to 0 until set.
     */
    private int is_create_success_flag;
    
    public int getRecord_num() {
        return record_num;
    }
    public void setRecord_num(int record_num) {
        this.record_num = record_num;
    }
    public String getTable_name_eng() {
        return table_name_eng;
    }
    public void setTable_name_eng(String table_name_eng) {
        this.table_name_eng = table_name_eng;
    }
    public int getIs_create_success_flag() {
        return is_create_success_flag;
    }
    public void setIs_create_success_flag(int is_create_success_flag) {
        this.is_create_success_flag = is_create_success_flag;
    }
    
}
