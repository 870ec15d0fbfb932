/*
 * Receives the font list requested by ResourceLoader and publishes a copy into
 * ResourceStore.textFonts; a null data or content field leaves the previous list in place.
 */
package app.resources;

import app.network.ApiSubscriber;

import com.dalmeren.func.entity.TextFont;
import com.dalmeren.func.entity.TextFontData;
import com.dalmeren.func.entity.TextFontListResult;

import java.util.ArrayList;
import java.util.List;

class TextFontCallback extends ApiSubscriber<TextFontListResult> {
    final ResourceLoader manager;

    TextFontCallback(ResourceLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onError(Throwable throwable) {
        // Delegates to the base subscriber, so a failed font request prints the trace and shows a
        // toast, unlike a failed background request.
        super.onError(throwable);
    }

    @Override
    public void onSuccess(TextFontListResult result) {
        TextFontData content = result.getData();
        if (content != null) {
            List<TextFont> fontList = content.getContent();
            if (fontList != null) {
                ResourceStore.textFonts = new ArrayList(fontList);
            }
        }
    }

    @Override
    public void onCompleted() {
    }
}
