package com.teldevia.Technician.net;

/**
 * What a parsed answer tells about itself (implemented by BaseModel).
 */
public interface IModel {

    boolean isAuthError();

    boolean isBizError();

    boolean isRepeatLogin();

    String getErrorMsg();

    boolean isNull();
}
