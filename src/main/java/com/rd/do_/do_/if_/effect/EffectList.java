/*
 * Builds the effect chain for a layer from its descriptors and renders content through it. The
 * constructor creates one effect per recognised type and subtype, ignores the rest, and sorts them
 * by order; update forwards progress to every effect. draw either lets a lone order-0 effect draw
 * directly, or passes the content through each effect's createNode in turn. Each produced node is
 * wrapped in a NodeContext so the next effect draws that node instead of the input content, and
 * the last node is finally drawn onto the canvas.
 */
package com.rd.do_.do_.if_.effect;

import com.rd.engine.model.render.RenderContext;
import com.rd.engine.model.value.effect.EffectParams;
import com.rd.engine.model.value.effect.EffectParams.EffectDescriptor;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.graphics.RenderNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectList {
    private final List<Effect> effects = new ArrayList<>();

    public EffectList(EffectParams params) {
        if (params.getDescriptors() == null) {
            return;
        }
        for (EffectDescriptor desc : params.getDescriptors()) {
            int type = desc.getType();
            switch (type) {
                case 29: {
                    effects.add(new BlurEffect(desc));
                    break;
                }
                case 20: {
                    effects.add(new ColorMatrixEffect(desc));
                    break;
                }
                case 5: {
                    // subtype 6 is the corner pin, 15 the bezier mesh
                    if (desc.getSubType() == 6) {
                        effects.add(new CornerPinEffect(desc));
                    } else if (desc.getSubType() == 15) {
                        effects.add(new BezierMeshEffect(desc));
                    }
                    break;
                }
            }
        }
        // Collections.sort is stable, so equal orders keep descriptor order; e.g. [blur, corner
        // pin] becomes [corner pin (0), blur (1)].
        Collections.sort(effects, new Comparator<Effect>() {
            @Override
            public int compare(Effect o1, Effect o2) {
                return Float.compare(o1.order, o2.order);
            }
        });
    }

    public void update(float progress) {
        for (Effect effect : effects) {
            effect.update(progress);
        }
    }

    public boolean draw(Canvas canvas, RenderContext inputContext, Paint paint) {
        if (effects.size() < 1) {
            return false;
        }
        if (effects.size() == 1 && effects.get(0).order == 0) {
            return effects.get(0).draw(canvas, inputContext, paint);
        }

        // The same isRoot flag, true only when the first sorted effect has order 0, is passed to
        // every effect in the chain.
        boolean isRoot = effects.get(0).order == 0;
        RenderContext context = inputContext;
        for (int i = 0; i < effects.size(); i++) {
            boolean isLast = (i == effects.size() - 1);
            RenderNode node = effects.get(i).createNode(context, isRoot);
            if (isLast) {
                // A null last node fails the whole draw, even if earlier effects produced nodes.
                if (node == null) {
                    return false;
                }
                // The caller's alpha is copied onto an existing layer paint, such as the blur's,
                // so its filter is kept; otherwise the caller's paint becomes the layer paint.
                if (paint != null) {
                    if (node.getLayerPaint() != null) {
                        node.getLayerPaint().setAlpha(paint.getAlpha());
                    } else {
                        node.setLayerPaint(paint);
                    }
                }
                canvas.drawNode(node);
                return true;
            }
            // A null node from a middle effect leaves the context unchanged, so the next effect
            // reads the previous stage's output.
            if (node != null) {
                context = new NodeContext(inputContext, node);
            }
        }
        return false;
    }

    /**
     * Lets a later effect draw an earlier effect's node through the same paint-based call it would
     * use on the input content.
     */
    private static class NodeContext extends RenderContext {
        private RenderNode node;

        public NodeContext(RenderContext parent, RenderNode node) {
            super(parent);
            this.node = node;
            root = false;
        }

        @Override
        public boolean draw(Canvas canvas, int index, int count, float[] matrix, Paint paint) {
            return false;
        }

        @Override
        public boolean draw(Canvas canvas, Paint paint) {
            if (node != null) {
                canvas.drawNode(node, paint);
                return true;
            }
            return false;
        }
    }

    static abstract class Effect {
        // sort key; an effect of order 0 can draw straight through the context
        final int order;
        EffectDescriptor desc;

        Effect(EffectDescriptor desc, int order) {
            this.desc = desc;
            this.order = order;
        }

        public abstract void update(float progress);

        RenderNode createNode(RenderContext context, boolean isRoot) {
            return null;
        }

        boolean draw(Canvas canvas, RenderContext context, Paint paint) {
            return false;
        }
    }
}
