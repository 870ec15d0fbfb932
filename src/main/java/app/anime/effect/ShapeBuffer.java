package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存放临时的Path
 */
public class ShapeBuffer {
    public int layerIndex = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<Path> paths = new ArrayList<>();
    public List<RectF> bounds = new ArrayList<>();

    /**
     * Opens a layer; what is drawn next can be wiped by clear.
     */
    public void prepare(Canvas canvas) {
        layerIndex = canvas.saveLayer(null, null);
    }

    /**
     * Wipes the stored rectangles and paths out of the layer, merges it down and forgets them.
     */
    public void clear(Canvas canvas) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (RectF rect : bounds) {
            canvas.drawRect(rect, paint);
        }
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        bounds.clear();
        paths.clear();
        if (layerIndex != -1) {
            canvas.restoreToCount(layerIndex);
            layerIndex = -1;
        }
    }
}
