package com.evmeren.cloud.fidbaccess.model;

/**
 * Update request for a version; a null name or description keeps the stored one.
 */
public class VersionUpdateInfo {
    /**
     * The id picks the version. Only the name and description may be null to keep the stored
     * values.
     */
    private String version_id;
    private String version_name;
    private String desc_info;

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }
}
