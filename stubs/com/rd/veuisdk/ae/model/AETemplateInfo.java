// Stand-in for the video-editing SDK (RD VEUISdk): an effect (AE) template, as listed by the app
// and, once its zip is unpacked, with the folder it is in.
package com.rd.veuisdk.ae.model;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AETemplateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String videoUrl;
    private String iconPath;
    private String zipFile;
    private String dataPath;
    private String shareTitle;
    private String shareUrl;
    private long updatetime;
    private int picNum;
    private int textNum;
    private int videoNum;
    private int type;
    private int width;
    private int height;
    private float coverAsp;
    private final List<AETextLayerInfo> textLayerInfos = new ArrayList<>();
    private transient AEFragmentInfo aeFragmentInfo;
    private transient HashMap<String, MediaObject> mapMediaObjects;
    private transient List<String> listPath;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The template zip's download address. */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /** The sample video's address. */
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }
    public void setZipFile(String zipFile) { this.zipFile = zipFile; }
    /** The folder the template is unpacked in; null before it is downloaded. */
    public String getDataPath() { return dataPath; }
    public void setDataPath(String dataPath) { this.dataPath = dataPath; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public long getUpdatetime() { return updatetime; }
    public void setUpdatetime(long updatetime) { this.updatetime = updatetime; }
    public void setType(int type) { this.type = type; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public int getPicNum() { return picNum; }
    public int getTextNum() { return textNum; }
    public int getVideoNum() { return videoNum; }

    /** How many photos, texts and videos the template takes. */
    public void setMediaNum(int picNum, int textNum, int videoNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.videoNum = videoNum;
    }

    /** Width / height of the cover. */
    public float getCoverAsp() { return coverAsp; }

    public void setCoverAsp(float coverAsp) {
        this.coverAsp = coverAsp;
    }

    /** The cover's ratio, or width / height when given (non-zero). */
    public void setCoverAsp(float coverAsp, int width, int height) {
        this.coverAsp = width > 0 && height > 0 ? width / (float) height : coverAsp;
    }

    /** The template's text layers. */
    public List<AETextLayerInfo> getAETextLayerInfos() { return textLayerInfos; }

    /** The text layer of the given animation layer name, null when none. */
    public AETextLayerInfo getTargetAETextLayer(String layerName) {
        for (AETextLayerInfo layer : textLayerInfos) {
            if (layerName != null && layerName.equals(layer.getName())) {
                return layer;
            }
        }
        return null;
    }

    public AEFragmentInfo getAEFragmentInfo() { return aeFragmentInfo; }

    public void setAEFragmentInfo(boolean copy, AEFragmentInfo info) {
        aeFragmentInfo = copy && info != null ? info.clone() : info;
    }

    /** The media placed on layers, by layer name. */
    public void setMapMediaObjects(HashMap<String, MediaObject> map) { mapMediaObjects = map; }

    public void setListPath(List<String> listPath) { this.listPath = listPath; }

    @Override
    public String toString() {
        return "AETemplateInfo{name=" + name + ", url=" + url + ", dataPath=" + dataPath + ", picNum=" + picNum
                + ", textNum=" + textNum + ", videoNum=" + videoNum + '}';
    }
}
