package app.network;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class RxHelper {
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }
}
