package com.app.jagles.sdk.task.state;

import com.app.jagles.sdk.pojo.BaseInfo;

/**
 * The error of a wizard task: its code and, for a server error, the server's reply.
 */
public class TaskErrorParam {

    private int code;
    private BaseInfo baseInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
