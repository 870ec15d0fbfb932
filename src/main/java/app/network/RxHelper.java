/*
 * Moves an RxJava Observable's subscription work onto the io scheduler and posts its notifications
 * to the Android main looper.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程
 */
public class RxHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Schedulers.from treats the Handler's post as an Executor, so each event is queued on the
     * main thread.
     */
    private static final Scheduler mainThread = Schedulers.from(mainHandler::post);

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(mainThread);
    }
}
