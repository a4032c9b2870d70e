/*
 * Receives an OkGoUtils request's result: the body on success, or the body and error message on
 * failure.
 */
package com.braverio.wjyunchu.utils;

public interface StrCallback {
    void  requestOk(String json);
    void  requestError(String json,String err);
}
