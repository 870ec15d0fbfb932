/*
 * Resolves colors and drawables by resource id through ContextCompat, using the application-wide
 * context so callers need not pass one.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dalmeren.api.EasyFunction;

public class ResourceUtils {
    public static int getColor(int colorId) {
        return ContextCompat.getColor(EasyFunction.getContext(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(EasyFunction.getContext(), drawableId);
    }

}
