/*
 * Builds the Retrofit setup on first use and shares it across the app. One OkHttpClient with
 * 10-second timeouts and a logging interceptor backs four Retrofit instances, all on the same base
 * URL. indexForHost picks which instance get and createService use. createService wraps each
 * service in a dynamic proxy that routes calls through ProxyHandler, with this factory as its
 * IGlobalManager. exitLogin opens the login screen on the main thread. A network timestamp is also
 * kept for other code to set and read.
 */
package com.alleFen.netmodle;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求处理类
 */
public class NetWorkFactory implements IGlobalManager {

    /**
     * Given in seconds and applied to connect, write and read timeouts alike.
     */
    private static final long DEFAULT_TIMEOUT = 10;// 请求超时时长
    private static NetWorkFactory instance;
    /**
     * Starts at 0 and is only changed through setNetTime.
     */
    private static long netTime = 0;// 时间戳
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();// 格式化时间

    /**
     * Read from the api.base.url system property, with a built-in default when the property is
     * unset.
     */
    public final static String BASE_URL = System.getProperty("api.base.url", "https://api.example/");

    /**
     * Copied from BASE_URL when the class loads, and only read when the Retrofit list is first
     * built. Later changes do not affect instances that already exist.
     */
    private static String Host = NetWorkFactory.BASE_URL;

    private static OkHttpClient sOkHttpClient;
    /**
     * Volatile so that double-checked locking publishes the list only after it is fully built.
     */
    private static volatile ArrayList<Retrofit> Retrofits;
    private static final Object mRetrofitLock = new Object();
    /**
     * Must lie between 0 and 3 to match the four instances; any other value makes get or
     * createService throw IndexOutOfBoundsException.
     */
    private static int indexForHost = 0;
    /**
     * Because this is false, the logging level is NONE and request bodies carrying the ticket are
     * never printed.
     */
    public static final boolean isDebug = false;

    /**
     *初始化Retrofits
     */
    private static ArrayList<Retrofit> getRetrofit() {
        // This first check skips the lock once the list exists. The second check inside the lock
        // stops two threads from both building it.
        if (Retrofits == null) {
            synchronized (mRetrofitLock) {
                if (Retrofits == null) {
                    // This local list hides the field. It is filled completely before being
                    // assigned, so no thread sees a partly built list.
                    ArrayList<Retrofit> Retrofits = new ArrayList<>();
                    // Log信息拦截器
                    HttpLoggingInterceptor sLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("RetrofitLog", "retrofitBack ======================= " + message);
                        }
                    });
                    // 请求中带有ticket，仅在调试时打印
                    sLoggingInterceptor.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    // OkHttp配置
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Each stage of a call fails after 10 seconds. For example, a server that
                    // accepts the connection but sends nothing fails at the read timeout.
                    builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                    builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                    builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
                    // 添加自定义拦截器，日志打印
                    builder.addInterceptor(sLoggingInterceptor);
                    // 创建OkHttpClient
                    sOkHttpClient = builder.build();

                    // 默认10s超时
                    Retrofits.add(new Retrofit.Builder()
                            .baseUrl(Host)
                            // 使用自定义OkHttpClient
                            .client(sOkHttpClient)
                            .addConverterFactory(ResponseConverterFactory.create())// 使用自定义json解析器
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build());
                    // 10s超时
                    Retrofits.add(new Retrofit.Builder()
                            .baseUrl(Host)
                            .client(sOkHttpClient)
                            .addConverterFactory(ResponseConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build());
                    // 10s超时
                    Retrofits.add(new Retrofit.Builder()
                            .baseUrl(Host)
                            .client(sOkHttpClient)
                            .addConverterFactory(ResponseConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build());
                    // 10s超时
                    Retrofits.add(new Retrofit.Builder()
                            .baseUrl(Host)
                            .client(sOkHttpClient)
                            .addConverterFactory(ResponseConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build());
                    // The field is assigned only after all four instances have been added.
                    NetWorkFactory.Retrofits = Retrofits;
                }
            }
        }
        return Retrofits;
    }

    /**
     * 创建指定地址的服务类
     *
     * @param serviceClass 服务
     * @param <T>          泛型
     * @return 服务类
     */
    public <T> T get(Class<T> serviceClass) {
        // Unlike createService, this returns the Retrofit service directly, so calls bypass
        // ProxyHandler.
        return getRetrofit().get(indexForHost).create(serviceClass);
    }


    // retrofit持有的OKhttp只有唯一一个
    private NetWorkFactory() {
    }

    /**
     * 单例模式
     *
     * @return NetWorkFactory实例
     */
    public static NetWorkFactory getInstance(AppOkHttpClient client) {
        // Double-checked creation of the single factory. The client argument plays no part in
        // building it.
        if (instance == null) {
            synchronized (NetWorkFactory.class) {
                if (instance == null) {
                    instance = new NetWorkFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建指定的Retrofit服务对象(http请求用的)
     */
    public <T> T createService(Class<T> serviceClass) {
        //使用动态代理，拦截请求
        T service = getRetrofit().get(indexForHost).create(serviceClass);
        // The proxy implements only serviceClass. Every call goes to ProxyHandler, which holds the
        // real service and this factory.
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, new ProxyHandler(service, this));
    }

    @Override
    public void exitLogin() {
        // 回到主线程处理
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted through a Handler on the main looper, because a network thread may call
                // exitLogin.
                SHTApp instance1 = SHTApp.getInstance();
                Intent intent = new Intent(instance1, LoginActivity.class);
                // NEW_TASK is needed to start an activity from the application context. CLEAR_TOP
                // removes any activities above an existing LoginActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SHTApp.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * There is no bounds check here; an out-of-range value only fails on the next get or
     * createService.
     */
    public static void setIndexForHost(int indexForHost) {
        NetWorkFactory.indexForHost = indexForHost;
    }

    public static int getIndexForHost() {
        return indexForHost;
    }

    /**
     * Returns null until the first get or createService has built the list.
     */
    public static ArrayList<Retrofit> getRetrofits() {
        return Retrofits;
    }

    /**
     * Also null until the Retrofit list has been built.
     */
    public static OkHttpClient getsOkHttpClient() {
        return sOkHttpClient;
    }

    public static long getNetTime() {
        return netTime;
    }

    public static void setNetTime(long netTime) {
        NetWorkFactory.netTime = netTime;
    }
}
