/*
 * Pins the context's content to four animated corner points by building a corner-pin warp and
 * drawing the content through its mesh into a render node. The constructor reads the first four
 * params, keeping only those that are ParamRefItem, and creates the warp only when all four were
 * kept. update advances the kept points, and createNode draws through draw with a null paint.
 */
package com.rd.do_.do_.if_.effect;

import android.graphics.PointF;

import com.rd.engine.core.animation.Animatable;
import com.rd.engine.model.render.RenderContext;
import com.rd.engine.model.value.AnimatedParam;
import com.rd.engine.model.value.effect.EffectParams.EffectDescriptor;
import com.rd.engine.model.value.effect.EffectParams.ParamRefItem;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.graphics.RenderNode;

class CornerPinEffect extends EffectList.Effect {
    private RenderNode renderNode;
    /**
     * Slot i holds param i's animatable, or null when that param is not a ParamRefItem.
     */
    private Animatable<PointF, PointF>[] points;

    /**
     * Null unless all four slots were filled; draw returns false while it is null, so the points
     * are dereferenced only when all are present.
     */
    private com.rd.engine.geometry.warp.CornerPinWarp warp;

    CornerPinEffect(EffectDescriptor desc) {
        super(desc, 0);
        // With fewer than four params, points stays null and update skips the null array.
        if (desc.getParams().size() < 4) {
            return;
        }
        points = new Animatable[4];
        int count = 0;
        if (desc.getParams().get(0) instanceof ParamRefItem) {
            AnimatedParam param = (AnimatedParam) ((ParamRefItem) desc.getParams().get(0)).getParam();
            points[0] = param.getAnimatable();
            count++;
        }
        if (desc.getParams().get(1) instanceof ParamRefItem) {
            AnimatedParam param = (AnimatedParam) ((ParamRefItem) desc.getParams().get(1)).getParam();
            points[1] = param.getAnimatable();
            count++;
        }
        if (desc.getParams().get(2) instanceof ParamRefItem) {
            AnimatedParam param = (AnimatedParam) ((ParamRefItem) desc.getParams().get(2)).getParam();
            points[2] = param.getAnimatable();
            count++;
        }
        if (desc.getParams().get(3) instanceof ParamRefItem) {
            AnimatedParam param = (AnimatedParam) ((ParamRefItem) desc.getParams().get(3)).getParam();
            points[3] = param.getAnimatable();
            count++;
        }
        if (count == 4) {
            warp = new com.rd.engine.geometry.warp.CornerPinWarp();
        }
    }

    @Override
    public void update(float progress) {
        if (points == null) {
            return;
        }
        for (Animatable<PointF, PointF> point : points) {
            if (point != null) {
                point.update(progress);
            }
        }
    }

    @Override
    RenderNode createNode(RenderContext context, boolean isRoot) {
        if (!context.isEnabled()) {
            return null;
        }
        // Created on the first enabled call and reused afterwards.
        if (null == renderNode) {
            renderNode = RenderNode.create("CornerPin");
        }
        context.setRoot(isRoot);
        Canvas canvas = renderNode.start(context.getBounds(), context.getMatrix());
        boolean drawSuccess;
        // end sits in finally so the canvas is closed even if draw throws; a false result makes
        // this method return null instead of the node.
        try {
            drawSuccess = draw(canvas, context, null);
        } finally {
            renderNode.end(canvas);
        }

        if (!drawSuccess) {
            return null;
        }
        return renderNode;
    }

    @Override
    boolean draw(Canvas canvas, RenderContext context, Paint paint) {
        if (context == null || warp == null || !context.isEnabled()) {
            return false;
        }
        // Points go to the warp in param order 0 to 3 and are set before compute, which then
        // supplies the matrix, vertices and indices that the context draws.
        warp.set(points[0].getValue(),
                points[1].getValue(),
                points[2].getValue(),
                points[3].getValue());
        warp.compute();
        return context.draw(canvas,
                warp.getMatrix(),
                warp.getVertices(),
                warp.getIndices(),
                paint);
    }
}
