package app.anime.effect;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

    public int cachedIndex = 0;

    public final PointF control1 = new PointF();

    public final PointF control2 = new PointF();

    public CubicBezierInterpolator(float x1,float y1,float x2,float y2) {
        control1.x = x1;
        control1.y = y1;
        control2.x = x2;
        control2.y = y2;
    }


    @Override
    public float getInterpolation(float input) {
        // sample t in 4096 steps, resuming from the last hit, until the curve's x reaches input;
        // an input below the last hit (a restarted or reversed animation) starts again from 0
        double t = input;
        if (cubicBezier(cachedIndex * 1.0f / 4096, 0, control1.x, control2.x, 1) > input) {
            cachedIndex = 0;
        }
        for (int i = cachedIndex; i < 4096; i++) {
            t = (i * 1.0f / 4096);
            double value = cubicBezier(t, 0, control1.x, control2.x, 1);
            if (value >= input) {
                cachedIndex = i;
                break;
            }
        }
        return (float) cubicBezier(t, 0, control1.y, control2.y, 1);

    }

    public static double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double p = 1 - t;
        double tt = t * t;
        double pp = p * p;
        return tt * t * p3 + (p * 3 * tt * p2 + (pp * 3 * t * p1 + pp * p * p0));

    }

}
