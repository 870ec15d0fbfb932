/*
 * Supplies the handler for RxJava's retryWhen. Each upstream error is either passed on, which ends
 * the retries, or turned into a timer whose emission makes the source resubscribe.
 */
package com.beldarex.loveeditor.rx;

import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RxBaseRetry implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int baseRetryDelayTime;
    /**
     * Kept on the instance and never reset, so maxRetries caps retries across every error this
     * object handles, not per subscription.
     */
    private int retryCount;

    private Class[] classes;

    public RxBaseRetry(int maxRetries, int delay) {
        this.maxRetries = maxRetries;
        baseRetryDelayTime = delay;
    }

    public RxBaseRetry(int maxRetries, int delay, Class[] errorClass) {
        this.maxRetries = maxRetries;
        baseRetryDelayTime = delay;
        this.classes = errorClass;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> observable) throws Exception {
        Observable<?> result = observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable error) throws Exception {
                KLog.e("error : " + error.getClass().getName() + " -->" + error.getMessage());
                // Retries only when a class list was given, the error's exact class is in it
                // (subclasses do not match), and the incremented count is within maxRetries; the
                // two-argument constructor leaves classes null, so it never retries.
                if (!checkNotNull() || !filter(error) || ++retryCount > maxRetries) {
                    return Observable.error(error);
                }
                KLog.i("login failed, current retry time : " + retryCount + " / " + maxRetries);
                // The delay grows linearly: with a delay of 2, retries wait 2, 4, then 6 seconds.
                return Observable.timer(retryCount * baseRetryDelayTime, TimeUnit.SECONDS);
            }
        });
        return result;
    }

    private boolean checkNotNull(){
        return !(null == classes || classes.length == 0);
    }

    private boolean filter(Throwable e) {
        for (Class c : classes) {
            if (e.getClass() == c) {
                return true;
            }
        }
        return false;
    }
}
