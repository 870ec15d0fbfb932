/*
 * Walks every layer of a composition to gather numbered layers, each with its keyframe time spans,
 * and layers with "background" in their name. Nested pre-compositions are searched recursively
 * only when a layer yields no new numbered entry. Numbered entries store the refId of the image
 * layer found under them. All the work happens in the constructor, so the getters return the
 * finished lists, with numbered layers sorted by their latest end fraction.
 */
package com.rd.vecore.models.aefragment;

import android.text.TextUtils;

import com.rd.animation.Composition;
import com.rd.animation.keyframe.Keyframe;
import com.rd.animation.model.layer.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerCollector {
    private String tag = "LayerComposition";
    /**
     * Returned directly by getLayers, so callers can change the collector's list.
     */
    private List<LayerInfoImpl> layers = null;
    private List<LayerInfoImpl> backgroundLayers = null;
    private float duration;

    private boolean allowAnyName = false;

    public LayerCollector(Composition composition) {
        layers = new ArrayList<>();
        backgroundLayers = new ArrayList<>();
        // Milliseconds become seconds, which every TimeLineImpl created here uses to convert
        // fractions to times.
        duration = composition.getDuration() / 1000f;

        for (Layer layer : composition.getLayers()) {
            collectLayer(layer);
        }
        // Sorts by the largest end fraction, not by start time; the fragment later re-sorts by
        // start.
        Collections.sort(layers, new Comparator<LayerInfoImpl>() {
            @Override
            public int compare(LayerInfoImpl a, LayerInfoImpl b) {
                return Float.compare(a.getMaxEnd(), b.getMaxEnd());
            }

        });
    }

    public List<LayerInfoImpl> getLayers() {
        return layers;
    }

    /**
     * Layers whose name contains "background", kept apart from the numbered layers.
     */
    public List<LayerInfoImpl> getBackgroundLayers() {
        return backgroundLayers;
    }

    /**
     * Each keyframe of the layer is examined in turn. found becomes true whenever a new numbered
     * name is seen, even if no image resolves for it, and that stops descent into the layer's
     * pre-composition.
     */
    private void collectLayer(Layer layer) {
        boolean found = false;
        for (Keyframe frame : layer.getKeyframes()) {
            String name = layer.getName();
            // A background layer is registered once per name, with a time line from its first
            // keyframe only. Its later keyframes are skipped.
            if (name.toLowerCase().contains("background".toLowerCase())) {
                boolean bFind = false;
                for (LayerInfoImpl l : backgroundLayers) {
                    if (l.getName().equals(name)) {
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    continue;
                }
                LayerInfoImpl backgroundLayerInfo = new LayerInfoImpl(name, layer.getRefId(), duration);
                backgroundLayerInfo.addTimeLine(new LayerInfoImpl.TimeLineImpl(frame.getStartProgress(),
                        frame.getEndProgress(), duration));
                backgroundLayers.add(backgroundLayerInfo);
                continue;

            }
            // Skips keyframes whose start value is zero or whose end progress is past 1.3. The
            // start value must be a Float, or this cast fails.
            if (((Float) frame.startValue) == 0 || frame.getEndProgress() > 1.3f) {
                continue;
            }
            // Drops everything from the first dot, so "3.png" becomes "3" and its keyframes merge
            // with those of a layer named "3".
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf("."));
            }
            if (allowAnyName || TextUtils.isDigitsOnly(name)) {
                boolean exist = false;
                for (LayerInfoImpl l : layers) {
                    if (l.getName().equals(name)) {
                        exist = true;
                        // A further span is added only if it ends later than every span already
                        // stored for that name.
                        if (frame.getEndProgress() > l.getMaxEnd()) {
                            l.addTimeLine(new LayerInfoImpl.TimeLineImpl(frame.getStartProgress(),
                                    frame.getEndProgress(), duration));
                        }
                        break;
                    }
                }
                if (!exist) {
                    String assetName = resolveName(layer);
                    if (assetName != null) {
                        LayerInfoImpl layerInfo = new LayerInfoImpl(name, assetName, duration);
                        layerInfo.addTimeLine(new LayerInfoImpl.TimeLineImpl(frame.getStartProgress(),
                                frame.getEndProgress(), duration));
                        layers.add(layerInfo);
                    }
                    found = true;
                }
            }

        }
        if (found) {
            return;
        }
        // Only reached when no new numbered name was found. Pre-composition children are then
        // collected the same way, to any depth.
        if (layer.getLayerType() == Layer.LayerType.PRE_COMP) {
            if (layer.getComposition().getPrecomps(layer.getRefId()) != null) {
                for (Layer two : layer.getComposition().getPrecomps(layer.getRefId())) {
                    collectLayer(two);
                }
            }
        }
    }

    /**
     * A background layer is registered without a time line and resolves to null. An image layer
     * resolves to its own refId. Any other layer resolves to the first pre-composition child,
     * depth first, that yields a name.
     */
    private String resolveName(Layer layer) {
        String name = layer.getName();
        if (name.toLowerCase().contains("background".toLowerCase())) {
            for (LayerInfoImpl l : backgroundLayers) {
                if (l.getName().equals(name)) {
                    return null;
                }
            }

            backgroundLayers.add(new LayerInfoImpl(name, layer.getRefId(), duration));
            return null;
        }
        if (layer.getLayerType() == Layer.LayerType.IMAGE) {
            return layer.getRefId();
        }
        if (layer.getComposition().getPrecomps(layer.getRefId()) != null) {
            for (Layer two : layer.getComposition().getPrecomps(layer.getRefId())) {
                if (resolveName(two) != null) {
                    return resolveName(two);
                }
            }
        }
        return null;
    }
}
