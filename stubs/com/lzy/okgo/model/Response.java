// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: the outcome handed to a
// callback, the converted body (may be null on an error) and, on an error, what went wrong.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
