/*
 * Describes one animated composition as a fragment with a fixed size, frame rate, duration in
 * seconds and a list of layers. Callers hand it collected layers through initLayers, which assigns
 * each unclassified layer an editable or fixed role and sorts the list. splitLayers must run after
 * that to rebuild the editable and non-editable views, which hold the same objects as the main
 * list. clone keeps that sharing, so each split entry in the copy points back into the copy's own
 * layer list.
 */
package com.rd.vecore.models.aefragment;

import com.rd.animation.Composition;
import com.rd.vecore.models.AEFragmentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AEFragmentInfoImpl implements AEFragmentInfo {

    /**
     * Lowercased once, so it can be compared with lowercased layer names in initLayers.
     */
    private static final String replaceablePrefix = "Replaceable".toLowerCase();
    private Composition composition;
    private String imagesFolder;
    private int width;
    private int height;

	/**
	 * Public and never read or written by the code shown here.
	 */
	public int index;

    private boolean useAllScene;
    /**
     * Master list in sorted order; the two split lists below are subsets of these same instances.
     */
    private List<LayerInfo> layers = new ArrayList<>();
    private List<LayerInfoImpl> editableLayers = new ArrayList<>();
    private List<LayerInfoImpl> noneEditLayers = new ArrayList<>();

    public AEFragmentInfoImpl(Composition composition) {
        this.composition = composition;
        // Size is read once from the composition bounds and cached, so later changes to the bounds
        // are not seen.
        width = composition.getBounds().width();
        height = composition.getBounds().height();
    }

    public List<LayerInfoImpl> getEditableLayers() {
        return new ArrayList<>(editableLayers);
    }

    public List<LayerInfoImpl> getNoneEditLayers() {
        return new ArrayList<>(noneEditLayers);
    }

    /**
     * Copies only the composition and size; clone fills in the flag, folder and layers itself.
     */
    private AEFragmentInfoImpl(AEFragmentInfoImpl frag) {
        this.composition = frag.composition;
        width = composition.getBounds().width();
        height = composition.getBounds().height();
    }

    /**
     * Only layers still of type UNKNOWN are classified; a type set earlier is kept. With version 2
     * or higher, a name starting with "replaceable" in any case makes the layer EDIT, and any
     * other name makes it NONE_EDIT. Below version 2, a name containing either background keyword
     * makes it NONE_EDIT, and any other name makes it EDIT. A null or empty list leaves the
     * fragment with no layers. The caller's list is sorted in place by start time.
     */
    public void initLayers(List<LayerInfoImpl> colllectLayers, int version) {
        layers.clear();
        if (colllectLayers != null && colllectLayers.size() > 0) {
            for (LayerInfo lInfo : colllectLayers) {
                if (lInfo.getLayerType() == LayerType.UNKNOWN) {
                    String name = lInfo.getName().toLowerCase();
                    if (version >= 2) {
                        if (name.startsWith(replaceablePrefix)) {
                            lInfo.setLayerType(LayerType.EDIT);
                        } else {
                            lInfo.setLayerType(LayerType.NONE_EDIT);
                        }
                    } else {
                        if (name.contains("background".toLowerCase())
                                || name.contains("背景".toLowerCase())) {
                            lInfo.setLayerType(LayerType.NONE_EDIT);
                        } else {
                            lInfo.setLayerType(LayerType.EDIT);
                        }
                    }
                }
            }
            Collections.sort(colllectLayers);
            layers.addAll(colllectLayers);
        }
    }

    /**
     * Call after initLayers. Layers of any type other than NONE_EDIT or EDIT end up in neither
     * list.
     */
    public void splitLayers() {
        editableLayers.clear();
        noneEditLayers.clear();
        for (LayerInfo layer : layers) {
            if (layer.getLayerType() == LayerType.NONE_EDIT) {
                noneEditLayers.add((LayerInfoImpl) layer);
            } else if (layer.getLayerType() == LayerType.EDIT) {
                editableLayers.add((LayerInfoImpl) layer);
            }
        }
    }

    public String getImagesFolder() {
        return imagesFolder;
    }

    @Override
    public void setImagesFolder(String folder) {
        this.imagesFolder = folder;
    }

    @Override
    public String getVersion() {
        return "";
    }

    /**
     * Return the frames per seconds.
     */
    @Override
    public float getFPS() {
        return composition.getFrameRate();
    }

    /**
     * Returns the duration of the composition in seconds.
     */
    @Override
    public float getDuration() {
        // The composition reports milliseconds; for example, 5000 becomes 5.0 seconds.
        return composition.getDuration() / 1000f;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isUseAllScene() {
        return useAllScene;
    }

    @Override
    public AEFragmentInfo setUseAllScene(boolean useAllScene) {
        this.useAllScene = useAllScene;
        return this;
    }

    @Override
    public List<LayerInfo> getLayers() {
        List<LayerInfo> result = new ArrayList<>();
        result.addAll(layers);
        return result;
    }

    /**
     * Each layer is cloned once. A split-list entry that is the same instance as a master layer is
     * mapped by index to that layer's clone, so the copy keeps one object per layer. An entry not
     * found in the master list gets a separate clone.
     */
    @Override
    public AEFragmentInfo clone() {
        AEFragmentInfoImpl info = new AEFragmentInfoImpl(this);
        info.useAllScene = useAllScene;
        info.imagesFolder = imagesFolder;
        if (this.layers != null) {
            int size = layers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    info.layers.add(this.layers.get(i).clone());
                }
            }
        }
        if (editableLayers != null) {
            int size = editableLayers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int idx = indexOfSame(this.editableLayers.get(i));
                    info.editableLayers.add(idx >= 0 ? (LayerInfoImpl) info.layers.get(idx) : this.editableLayers.get(i).clone());
                }
            }
        }
        if (noneEditLayers != null) {
            int size = noneEditLayers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int idx = indexOfSame(this.noneEditLayers.get(i));
                    info.noneEditLayers.add(idx >= 0 ? (LayerInfoImpl) info.layers.get(idx) : this.noneEditLayers.get(i).clone());
                }
            }
        }
        return info;
    }

    /**
     * Matches by identity, not equals, so equal but distinct layers are not treated as the same.
     */
    private int indexOfSame(LayerInfo layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "AEFragmentInfoImpl{" +
                "mLottieComposition=" + composition +
                ", mListLayerInfo=" + layers +
                ", width=" + width +
                ", height=" + height +
                ", editableLayers=" + editableLayers +
                ", noneEditLayers=" + noneEditLayers +
                ", mUseAllScene=" + useAllScene +
                '}';
    }

    public float getSceneAspect() {
        // Multiplying by 1f forces float division; for example, 1920 by 1080 gives about 1.78.
        return width * 1f / height;
    }

    public Composition getComposition() {
        return composition;
    }

    /**
     * Both split lists are searched. If the refId matches in each, the match from the non-editable
     * list is returned. Returns null when nothing matches or splitLayers has not run.
     */
    public LayerInfo findLayer(String refId) {
        LayerInfo layerInfo = null;
        for (LayerInfoImpl info : editableLayers) {
            if (info.getRefId().equals(refId)) {
                layerInfo = info;
                break;
            }
        }
        for (LayerInfoImpl info : noneEditLayers) {
            if (info.getRefId().equals(refId)) {
                layerInfo = info;
                break;
            }
        }
        return layerInfo;
    }
}
