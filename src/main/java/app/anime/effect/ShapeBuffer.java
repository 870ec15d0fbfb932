package app.anime.effect;

import android.graphics.Paint;
import android.graphics.Path;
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
}
