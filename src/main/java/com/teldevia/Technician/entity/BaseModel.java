/*
 * Default reply envelope, used as the APPService result. The code field starts as "200" and msg as
 * empty. The IModel checks read these fields to classify a reply.
 */
package com.teldevia.Technician.entity;

import com.teldevia.Technician.net.IModel;

import java.io.Serializable;

public class BaseModel implements IModel, Serializable {

    public String code = "200";

    public String msg = "";

    protected boolean error;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public boolean isAuthError() {
        // Any code besides "200" and "-3" counts here, so "-2" is both an auth error and a repeat
        // login.
        return !code.equals("200") && !code.equals("-3");
    }

    @Override
    public boolean isBizError() {
        return error;
    }

    @Override
    public boolean isRepeatLogin() {
        return code != null && code.equals("-2");
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
