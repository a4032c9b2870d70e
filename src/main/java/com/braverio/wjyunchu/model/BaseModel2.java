package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** The reply envelope without its result: errorCode 0 with errorMsg "success" is a success. */
public class BaseModel2 implements Serializable {

    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
