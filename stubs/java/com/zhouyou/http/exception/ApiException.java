// Stand-in for RxEasyHttp's ApiException: a failed request with an HTTP status or a network error code
// (1002 no connection, 1004 SSL, 1005 timeout, 1000 other).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
