package com.evmeren.cloud.dbaccess.model;

/**
 * Editing user sent with each request; model_set_id starts empty, since NRConnection compares it with "".
 */
public class UserInfo {
    private String user_id;
    private String user_name;
    /**
     * Empty by default. An empty id counts as no model set, so the session reads null for it
     * rather than "".
     */
    private String model_set_id = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getModel_set_id() {
        return model_set_id;
    }

    public void setModel_set_id(String model_set_id) {
        this.model_set_id = model_set_id;
    }
}
