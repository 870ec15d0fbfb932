/*
 * Loads an image path into an ImageView with Glide. The image is center-cropped, white shows while
 * loading and on error, and both the source and the transformed image are cached on disk.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalmeren.func.R;

public class ImageLoader {
    /**
     * All three constants resolve to the same white color resource.
     */
    public static final int PLACEHOLDER_COLOR = R.color.white;
    public static final int ERROR_COLOR = PLACEHOLDER_COLOR;
    public static final int FALLBACK_COLOR = ERROR_COLOR;

    public ImageLoader() {
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(PLACEHOLDER_COLOR).error(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(path).apply(requestOptions).into(imageView);
    }
}
