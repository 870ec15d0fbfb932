/*
 * Runnable posted to the main looper that shows its message as a short toast using the
 * application-wide context.
 */
package app.network;

import android.widget.Toast;

import com.dalmeren.api.EasyFunction;

class ToastTask implements Runnable {
    final ApiSubscriber owner;
    final String message;

    ToastTask(ApiSubscriber owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(EasyFunction.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
