package com.app.jagles.sdk.pojo;

/**
 * The error envelope of a server reply: an error code and its description.
 */
public class BaseInfo {

    private int error;
    private String error_description;

    public int getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
