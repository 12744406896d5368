/*
 * Receives a request's outcome: a parsed result, or an error message.
 */
package com.teldevia.Technician.HttpRequest;

public interface RequestResultCallBackListener<T> {

    public void requestResultCallBackSuccess(T result);

    public void requestResultCallBackError(String error);
}
