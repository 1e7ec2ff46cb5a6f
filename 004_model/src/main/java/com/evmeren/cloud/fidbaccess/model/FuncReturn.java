/*
 * Carries the outcome of an operation: a success flag, an error message, and optionally a project
 * id, the project's details and a version id. Every field is a plain mutable property with no
 * validation or link between fields.
 */
package com.evmeren.cloud.fidbaccess.model;

public class FuncReturn {
    
    /**
     * Defaults to false, so an instance whose flag is never set reports failure.
     */
    private boolean retCode;
    
    private String funcErrMsg;
    
    private String projectId;
    
    /**
     * The underscore is kept in the accessor names getProject_info and setProject_info.
     */
    private FutureProjectInfo project_info;
    
    private String versionId;
    
    public boolean isRetCode() {
        return retCode;
    }

    public void setRetCode(boolean retCode) {
        this.retCode = retCode;
    }

    public String getFuncErrMsg() {
        return funcErrMsg;
    }

    public void setFuncErrMsg(String funcErrMsg) {
        this.funcErrMsg = funcErrMsg;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public FutureProjectInfo getProject_info() {
        return project_info;
    }

    public void setProject_info(FutureProjectInfo project_info) {
        this.project_info = project_info;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

}
