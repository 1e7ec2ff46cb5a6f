/*
 * Carries a batch of files for one table and device, together with the outcome of the operation in
 * func_result and func_error. Directories, file names and file contents sit in three separate
 * lists, and nothing here checks that their sizes match.
 */
package com.evmeren.cloud.dbaccess.model;

import java.util.List;

public class FileInfo {
    private String table_name;
    private String dev_id;
    private List<String> dir_list;
    private List<String> filename_list;
    private List<byte[]> filecontent_list;
    /**
     * A Boolean object rather than a boolean, so it is null until set; unboxing it in a condition
     * before then throws NullPointerException.
     */
    private Boolean func_result;
    private String func_error;

    /**
     * Each getter returns the stored list reference and each setter stores the given one, so
     * changes made through either are seen by this object.
     */
    public List<byte[]> getFilecontent_list() {
        return filecontent_list;
    }

    public void setFilecontent_list(List<byte[]> filecontent_list) {
        this.filecontent_list = filecontent_list;
    }

    public Boolean getFunc_result() {
        return func_result;
    }

    public void setFunc_result(Boolean func_result) {
        this.func_result = func_result;
    }

    public String getFunc_error() {
        return func_error;
    }

    public void setFunc_error(String func_error) {
        this.func_error = func_error;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public List<String> getFilename_list() {
        return filename_list;
    }

    public void setFilename_list(List<String> filename_list) {
        this.filename_list = filename_list;
    }

    public List<String> getDir_list() {
        return dir_list;
    }

    public void setDir_list(List<String> dir_list) {
        this.dir_list = dir_list;
    }
}
