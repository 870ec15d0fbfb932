/*
 * Receives the background list requested by ResourceLoader and publishes it into
 * ResourceStore.backgrounds. Unlike the base subscriber, a failed request is only printed and
 * shows no toast.
 */
package app.resources;

import app.network.ApiSubscriber;

import com.dalmeren.func.entity.Background;
import com.dalmeren.func.entity.BackgroundListData;
import com.dalmeren.func.entity.BackgroundListResult;

import java.util.ArrayList;
import java.util.List;

class BackgroundCallback extends ApiSubscriber<BackgroundListResult> {
    final ResourceLoader manager;

    BackgroundCallback(ResourceLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(BackgroundListResult result) {
        BackgroundListData entity = result.getData();
        if (entity != null) {
            List<Background> backgrounds = entity.getContent();
            if (backgrounds != null) {
                // A copy replaces the shared list; when data or content is null, the previous list
                // stays as it was.
                ResourceStore.backgrounds = new ArrayList(backgrounds);
            }
        }
    }

    @Override
    public void onCompleted() {
    }
}
