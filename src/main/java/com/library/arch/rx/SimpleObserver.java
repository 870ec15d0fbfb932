package com.library.arch.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty defaults, so callers override only what they need.
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged. A subclass that must react to a failure has to override this
        // method.
        Log.e("SimpleObserver", "stream failed", e);
    }

    @Override
    public void onComplete() {
    }
}
