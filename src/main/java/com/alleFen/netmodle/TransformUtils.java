/*
 * Supplies the two RxJava transformers that NetService composes onto each request.
 * defaultSchedulers runs the subscription on a shared pool of 10 threads and delivers results on
 * the Android main thread. bindViewLifecycle ends a stream once its LifecycleOwner reaches
 * ON_DESTROY, so a finished screen no longer receives results.
 */
package com.alleFen.netmodle;

import android.util.Log;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
* RxJavaCompose统一处理
*/
public class TransformUtils {

   /**
    * Created on the first defaultSchedulers call and shared by every later stream. It wraps a
    * fixed pool of 10 threads.
    */
   private static Scheduler scheduler;

    /**
     * 统一线程处理
     *
     * @param <T> 指定的泛型类型
     * @return ObservableTransformer
     */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        if (scheduler == null) {
            scheduler = Schedulers.from(Executors.newFixedThreadPool(10));
        } else {
            Log.d("===><===", "no create new scheduler");
        }
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn makes the request run on the pool no matter where it sits in the
                // chain. observeOn moves everything downstream, including the subscriber, onto the
                // main thread.
                return upstream.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(scheduler);
            }
        };
    }

    /**
     * 防止内存泄漏做笔生命周期绑定处理
     *
     * @param activity
     * @param <T>      指定范型
     * @return 范型Observable
     */
    public static <T> ObservableTransformer<T, T> bindViewLifecycle(final LifecycleOwner activity) {
        return new ObservableTransformer<T, T>() {


            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // A null owner leaves the stream unchanged. Otherwise, takeUntil disposes the
                // request and completes the subscriber as soon as the lifecycle stream emits.
                return activity != null ? upstream.takeUntil(
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                                // The observer is registered only when takeUntil subscribes, so
                                // each request gets its own observer.
                                final Lifecycle lifecycle = activity.getLifecycle();
                                final GenericLifecycleObserver observer = new GenericLifecycleObserver() {
                                    @Override
                                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                        // Other events, such as ON_STOP, are ignored; only
                                        // ON_DESTROY stops the request.
                                        if (event == Lifecycle.Event.ON_DESTROY) {
                                            emitter.onNext(true);
                                            emitter.onComplete();
                                        }
                                    }
                                };
                                lifecycle.addObserver(observer);
                                // When the request ends first, takeUntil disposes this source, and
                                // the observer is removed so the lifecycle no longer holds the
                                // emitter.
                                emitter.setCancellable(new Cancellable() {
                                    @Override
                                    public void cancel() throws Exception {
                                        lifecycle.removeObserver(observer);
                                    }
                                });
                            }
                        })) : upstream;

            }
        };
    }


    private static Throwable mRefreshTokenError = null;
}
