// Stand-in for RxUtil2's RxJavaUtils (com.xuexiang:rxutil2): a delayed call on the main thread with RxJava 2.
package com.xuexiang.rxutil2.rxjava;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public final class RxJavaUtils {

    private RxJavaUtils() {
    }

    /** Runs the consumer once on the main thread, delay seconds from now. */
    public static void delay(long delay, Consumer<? super Long> consumer) {
        Observable.timer(delay, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
