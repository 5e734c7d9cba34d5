package com.zalvania.map.network.entity;

/**
 * 登录结果: success with the user's id (the userId of a buildings request), or a description of
 * the failure.
 */
public class LoginResult {

    private boolean success;
    private String description;
    private String userId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
