/*
 * Plain holder for the outcome of a record change. No field is defaulted, so is_success is false
 * and the strings and lists are null until set. Nothing links the key lists to each other; the
 * caller fills whichever one applies.
 */
package com.evmeren.cloud.dbaccess.model;

import java.util.List;

/**
 * Result of one record change: success, the error text, and the key columns and values the server returned.
 */
public class RecordModifyResult {
    private boolean is_success;
    private String err_msg;
    /**
     * In the job tests an insert that lets the server choose the key still lists the new key here;
     * for example, a keyless insert after key 7 gives ["8"].
     */
    private List<String> keyColumns;
    /**
     * Holds one entry per table in the multi-table commit, each with that table's keys in order.
     */
    private List<ModifyResultInfo> keyInfo;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public List<String> getKeyColumns() {
        return keyColumns;
    }

    public void setKeyColumns(List<String> keyColumns) {
        this.keyColumns = keyColumns;
    }

    public List<ModifyResultInfo> getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(List<ModifyResultInfo> keyInfo) {
        this.keyInfo = keyInfo;
    }
}
