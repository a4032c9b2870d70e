package com.braverio.wjyunchu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .build();
    }
}
