package com.alleFen.netmodle;

/** The server's envelope: errorCode 0 with errorMsg "success" carries the result. */
public class HttpResult<T> {

    private int errorCode;
    private String errorMsg;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return errorCode == 0 && "success".equals(errorMsg);
    }
}
