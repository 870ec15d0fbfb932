/*
 * Base RxJava subscriber that turns a BaseResult reply into an onSuccess call when the code is 0.
 * Any other code produces a toast of the server message followed by onCompleted, and a transport
 * error also ends in a toast and onCompleted.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.core.network.BaseResult;

import rx.Subscriber;

public class ApiSubscriber<T extends BaseResult> extends Subscriber<Object> {

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();

        showToast("");

        onCompleted();
    }

    @Override
    public void onNext(Object t) {
        // A null reply is ignored, calling neither onSuccess nor onCompleted.
        T baseResult = (T) t;
        if (baseResult != null) {
            // code 0 marks a successful response
            if (baseResult.getCode() == 0) {
                onSuccess(baseResult);
            } else {
                showToast(baseResult.getMessage());
                onCompleted();
            }
        }
    }

    public void onSuccess(T result) {
    }

    @Override
    public void onCompleted() {
    }

    private void showToast(String error) {
        // Toasts must be shown from the main thread, so the message is posted to the main looper
        // whatever thread delivered the event.
        new Handler(Looper.getMainLooper()).post(new ToastTask(this, error));
    }
}
