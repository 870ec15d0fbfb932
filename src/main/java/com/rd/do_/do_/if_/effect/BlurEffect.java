/*
 * Applies a blur mask filter, sized by an animated radius, to the context's content and records it
 * into a render node whose layer paint carries the same filter.
 */
package com.rd.do_.do_.if_.effect;

import com.rd.engine.core.animation.Animatable;
import com.rd.engine.model.render.RenderContext;
import com.rd.engine.model.value.ParamRef;
import com.rd.engine.model.value.effect.EffectParams.EffectDescriptor;
import com.rd.engine.model.value.effect.EffectParams.FloatParam;
import com.rd.engine.model.value.effect.EffectParams.Param;
import com.rd.vecore.graphics.BlurMaskFilter;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.graphics.RenderNode;

class BlurEffect extends EffectList.Effect {
    private RenderNode renderNode;
    private Animatable<Float, Float> radius;
    /**
     * Reused every frame; createNode replaces or clears its mask filter before each draw.
     */
    private Paint paint = new Paint();

    BlurEffect(EffectDescriptor desc) {
        super(desc, 1);
        renderNode = RenderNode.create("GaussianBlur");
        // If several FloatParams are present, each one overwrites radius, so the last one wins.
        for (Param param : desc.getParams()) {
            if (param instanceof FloatParam) {
                radius = ((ParamRef) ((FloatParam) param).getRef()).getAnimatable();
            }
        }
    }

    @Override
    public void update(float progress) {
        if (radius != null) {
            radius.update(progress);
        }
    }

    @Override
    public RenderNode createNode(RenderContext context, boolean isRoot) {
        // radius is null when no FloatParam was given, and no blur is applied then.
        float r = radius != null ? radius.getValue() : 0f;
        // A radius of 0 or below clears any filter left from an earlier frame, e.g. a radius
        // animating from 4 down to 0 stops blurring once it reaches 0.
        if (r > 0) {
            paint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        boolean drawSuccess;
        context.setRoot(isRoot);
        Canvas canvas = renderNode.start(context.getBounds(), context.getMatrix());
        try {
            drawSuccess = context.draw(canvas, paint);
        } finally {
            renderNode.end(canvas);
            // The layer paint is set even when drawing fails, though null is returned then.
            renderNode.setLayerPaint(paint);
        }
        if (!drawSuccess) {
            return null;
        }
        return renderNode;
    }
}
