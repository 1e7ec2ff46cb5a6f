/*
 * One column of a record: its name, an int type code, its value held as a String whatever the
 * type, and a key flag.
 */
package com.evmeren.cloud.dbaccess.model;

public class RecordColumnInfo {
    private String column_name;
    /**
     * Defaults to 0 when never set, the same value as DefineHeader.JDBC_DATATYPE_UNKNOWN.
     */
    private int column_type;
    private String column_value;
    private boolean is_key;

    /**
     * Columns start as non-key until setIs_key(true) is called.
     */
    public RecordColumnInfo() {
        this.is_key = false;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public int getColumn_type() {
        return column_type;
    }

    public void setColumn_type(int column_type) {
        this.column_type = column_type;
    }

    public String getColumn_value() {
        return column_value;
    }

    public void setColumn_value(String column_value) {
        this.column_value = column_value;
    }

    public boolean isIs_key() {
        return is_key;
    }

    public void setIs_key(boolean is_key) {
        this.is_key = is_key;
    }
}
