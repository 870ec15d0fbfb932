/*
 * A node that paints itself onto a canvas for a given frame number; it is the type of the next and
 * parent links that Element chains together.
 */
package app.anime.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Drawable2 {

    void draw(Canvas canvas, Paint paint, int frame);

}
