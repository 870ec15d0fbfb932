/*
 * Builds a mesh warp from twelve animated points and renders the context's content through it into
 * a render node. The constructor collects the points once from the descriptor's first twelve
 * params. update advances each collected point to the given progress, and createNode or draw then
 * read their current values, so update has to run before drawing for a frame's positions to be
 * used. draw feeds four of the points and then the other eight into the warp, computes it, and
 * hands its matrix, vertices and indices to the context.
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

/**
 * Mesh warp effect driven by 12 animated points; it draws only when all twelve of them are
 * parameter references.
 */
class BezierMeshEffect extends EffectList.Effect {
    private RenderNode renderNode;
    private Animatable<PointF, PointF>[] points;

    private com.rd.engine.geometry.warp.BezierMeshWarp warp;

    BezierMeshEffect(EffectDescriptor desc) {
        super(desc, 0);
        // With fewer than 12 params, points stays null, so update skips the point array.
        if (desc.getParams().size() < 12) {
            return;
        }
        points = new Animatable[12];
        int count = 0;
        for (int i = 0; i < 12; i++) {
            if (desc.getParams().get(i) instanceof ParamRefItem) {
                AnimatedParam param = (AnimatedParam) ((ParamRefItem) desc.getParams().get(i)).getParam();
                points[i] = param.getAnimatable();
                count++;
            }
        }
        // Slots that are not ParamRefItem stay null; draw reads all 12, so the warp is created
        // only when every slot is filled.
        if (count == 12) {
            warp = new com.rd.engine.geometry.warp.BezierMeshWarp();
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
        // The node is created on the first enabled call and reused on later frames.
        if (null == renderNode) {
            renderNode = RenderNode.create("BezierMesh");
        }
        context.setRoot(isRoot);
        Canvas canvas = renderNode.start(context.getBounds(), context.getMatrix());
        boolean drawSuccess;
        // end runs in finally so the canvas is closed even if draw throws; a false result makes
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
        // Indices 0, 3, 9 and 6 go to the four-argument set, and the remaining eight indices go to
        // the eight-argument set in the order listed; both sets run before compute so it works
        // from this frame's values.
        warp.set(points[0].getValue(),
                points[3].getValue(),
                points[9].getValue(),
                points[6].getValue());
        warp.set(points[1].getValue(),
                points[11].getValue(),
                points[2].getValue(),
                points[4].getValue(),
                points[8].getValue(),
                points[10].getValue(),
                points[7].getValue(),
                points[5].getValue());
        warp.compute();
        return context.draw(canvas,
                warp.getMatrix(),
                warp.getVertices(),
                warp.getIndices(),
                paint);
    }

}
