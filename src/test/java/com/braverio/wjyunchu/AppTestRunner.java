package com.braverio.wjyunchu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import shopserver.ShopServer;

/**
 * Robolectric with the shop-server replacement: starts it once, before any of the app's classes
 * load, and points every server address the app names at it. The server's classes stay outside
 * Robolectric's sandbox, so tests and the server share one copy of its state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static ShopServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (server == null) {
                try {
                    server = ShopServer.start();
                } catch (Exception e) {
                    throw new InitializationError(e);
                }
                String root = server.url();
                System.setProperty("shop.root.url", root);
                System.setProperty("shop.test.url", root + "/appapi.php?c=Login&a=lotest");
                System.setProperty("shop.root.url.web", root.substring("http://".length()));
                System.setProperty("api.base.url", root + "/");
                System.setProperty("live.upload.url", root + "/appapi.php?c=Live&a=upload_img");
            }
        }
    }

    /**
     * Cancels the requests this test left in flight and closes the windows it left open, so that
     * no late reply or image redraws an old screen during the next test; forgets the folders
     * FileProvider took at its first use, as each test has its own. The app's classes are the
     * sandbox's, hence reflection.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader sandbox = bootstrappedMethod.getDeclaringClass().getClassLoader();
            Object queue = sandbox.loadClass("com.braverio.wjyunchu.SHTApp").getMethod("getHttpQueue").invoke(null);
            Class<?> filter = sandbox.loadClass("com.android.volley.RequestQueue$RequestFilter");
            Object all = Proxy.newProxyInstance(sandbox, new Class<?>[]{filter}, (p, m, a) -> true);
            if (queue != null) queue.getClass().getMethod("cancelAll", filter).invoke(queue, all);
            Class<?> windows = sandbox.loadClass("android.view.WindowManagerGlobal");
            windows.getMethod("closeAll", sandbox.loadClass("android.os.IBinder"), String.class, String.class)
                    .invoke(windows.getMethod("getInstance").invoke(null), null, null, null);
            sandbox.loadClass("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
            Field roots = sandbox.loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .build();
    }
}
