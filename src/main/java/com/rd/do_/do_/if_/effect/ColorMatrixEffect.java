/*
 * Renders the context's content in two passes: a partly desaturated copy into a source node, then
 * a tinted composite into a color node that is returned. Saturation and the from and to colors
 * come from the descriptor, each color either fixed or keyframed, and update advances only the
 * keyframed ones. The two color matrices and their filters are reused across frames and rebuilt
 * inside createNode.
 */
package com.rd.do_.do_.if_.effect;

import android.graphics.ColorMatrix;

import com.rd.engine.core.animation.Animatable;
import com.rd.engine.model.render.RenderContext;
import com.rd.engine.model.value.FloatArrayRef;
import com.rd.engine.model.value.ParamRef;
import com.rd.engine.model.value.effect.EffectParams.EffectDescriptor;
import com.rd.engine.model.value.effect.EffectParams.FloatArrayParam;
import com.rd.engine.model.value.effect.EffectParams.FloatArrayRefParam;
import com.rd.engine.model.value.effect.EffectParams.FloatParam;
import com.rd.engine.model.value.effect.EffectParams.Param;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.ColorMatrixColorFilter;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.graphics.RenderNode;

class ColorMatrixEffect extends EffectList.Effect {
    private RenderNode colorNode;
    private RenderNode sourceNode;
    private Animatable<Float, Float> saturation;
    private float[] defaultFromColor;
    private float[] defaultToColor;
    private Animatable<float[], float[]> fromColorKeys;
    private Animatable<float[], float[]> toColorKeys;

    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
    private final ColorMatrix sourceColorMatrix = new ColorMatrix();
    private final ColorMatrixColorFilter sourceColorFilter = new ColorMatrixColorFilter(sourceColorMatrix);
    private Paint paint = new Paint();
    private Paint colorPaint = new Paint();

    ColorMatrixEffect(EffectDescriptor desc) {
        super(desc, 1);

        colorNode = RenderNode.create("colorMatrix");
        sourceNode = RenderNode.create("content");
        // index counts every param whatever its type, so colors are read only from list positions
        // 0 and 1; e.g. params [FloatArray, FloatArray, Float] give from, to and then saturation,
        // while a FloatParam at position 0 leaves no from color.
        int index = 0;
        for (Param param : desc.getParams()) {
            if (param instanceof FloatParam) {
                saturation = ((ParamRef) ((FloatParam) param).getRef()).getAnimatable();
            } else if (param instanceof FloatArrayParam) {
                if (index == 0) {
                    defaultFromColor = ((FloatArrayParam) param).getValues();
                } else if (index == 1) {
                    defaultToColor = ((FloatArrayParam) param).getValues();
                }
            } else if (param instanceof FloatArrayRefParam) {
                if (index == 0) {
                    fromColorKeys = ((FloatArrayRef) ((FloatArrayRefParam) param).getRef()).getAnimatable();
                } else if (index == 1) {
                    toColorKeys = ((FloatArrayRef) ((FloatArrayRefParam) param).getRef()).getAnimatable();
                }
            }
            index++;
        }
    }

    @Override
    public void update(float progress) {
        if (saturation != null) {
            saturation.update(progress);
        }
        if (fromColorKeys != null) {
            fromColorKeys.update(progress);
        }
        if (toColorKeys != null) {
            toColorKeys.update(progress);
        }
    }

    /**
     * A keyframed color takes precedence over the fixed default; with neither, null is returned
     * and the color matrix stays identity.
     */
    private float[] fromColor() {
        return fromColorKeys != null ? fromColorKeys.getValue() : defaultFromColor;
    }

    private float[] toColor() {
        return toColorKeys != null ? toColorKeys.getValue() : defaultToColor;
    }

    @Override
    public RenderNode createNode(RenderContext context, boolean isRoot) {
        // Saturation is stored in percent, so 40 becomes 0.4 here, and the source pass below then
        // draws at saturation 1 - 0.4 = 0.6.
        float saturationValue = saturation.getValue() / 100f;

        context.setRoot(isRoot);
        Canvas sourceCanvas = sourceNode.start(context.getBounds(), context.getMatrix());
        sourceColorMatrix.setSaturation(1f - saturationValue);
        sourceColorFilter.setColorMatrix(sourceColorMatrix);
        paint.setColorFilter(sourceColorFilter);
        // The source node is ended on both branches, before returning null or going on to the
        // color pass.
        if (!context.draw(sourceCanvas, paint)) {
            sourceNode.end(sourceCanvas);
            return null;
        } else {
            sourceNode.end(sourceCanvas);
        }

        Canvas colorCanvas = colorNode.start(context.getBounds(), context.getMatrix());
        float[] fromColor = fromColor();
        float[] toColor = toColor();
        // Reset to identity each frame so values from the previous frame do not carry over.
        colorMatrix.reset();
        if (fromColor != null && toColor != null) {
            float scaleR = toColor[0] - fromColor[0];
            float scaleG = toColor[1] - fromColor[1];
            float scaleB = toColor[2] - fromColor[2];
            // Each channel scales by to minus from and alpha by saturationValue; setScale rewrites
            // the whole array, so the red, green and blue offsets at slots 4, 9 and 14 are written
            // after it. E.g. from (0.1, 0.2, 0.3) and to (0.5, 0.2, 0.9) give scales 0.4, 0 and
            // 0.6 and offsets 30, 60 and 90.
            colorMatrix.setScale(scaleR, scaleG, scaleB, saturationValue);
            float[] array = colorMatrix.getArray();
            array[4] = fromColor[0] * 300;
            array[9] = fromColor[1] * 300;
            array[14] = fromColor[2] * 300;
        }
        colorFilter.setColorMatrix(colorMatrix);
        // Below full saturation the content is drawn again underneath with the desaturating paint,
        // then the source node is layered on top through the color filter.
        if (saturationValue < 1f) {
            context.draw(colorCanvas, paint);
        }
        colorPaint.setColorFilter(colorFilter);
        colorCanvas.drawNode(sourceNode, colorPaint);
        colorNode.end(colorCanvas);
        return colorNode;
    }
}
