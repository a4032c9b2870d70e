/*
 * Forwards each proxied call by reflection to the wrapped service object and returns its result
 * unchanged.
 */
package com.alleFen.netmodle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Passes every call on to the Retrofit service (NetWorkFactory.createService wraps it in this). */
public class ProxyHandler implements InvocationHandler {

    private final Object service;
    private final IGlobalManager globalManager;

    public ProxyHandler(Object service, IGlobalManager globalManager) {
        this.service = service;
        this.globalManager = globalManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // args is null for a no-argument method, which Method.invoke accepts.
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            // Rethrows the service's own exception, so callers see it rather than the reflection
            // wrapper.
            throw e.getCause();
        }
    }
}
