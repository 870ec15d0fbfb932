// Stand-in for the video-editing SDK (RD VEUISdk): the text of one text layer of an effect (AE) template, and the
// media object (the drawn text) the engine places on that layer.
package com.rd.veuisdk.model;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.veuisdk.ae.model.AETextLayerInfo;

public class AETextMediaInfo {
    private AETextLayerInfo textLayerInfo;
    private AEFragmentInfo.LayerInfo layerInfo;
    private String text;
    private MediaObject textMediaObj;

    public void setAETextLayerInfo(AETextLayerInfo textLayerInfo, AEFragmentInfo.LayerInfo layerInfo) {
        this.textLayerInfo = textLayerInfo;
        this.layerInfo = layerInfo;
    }

    public AETextLayerInfo getAETextLayerInfo() {
        return textLayerInfo;
    }

    public AEFragmentInfo.LayerInfo getLayerInfo() {
        return layerInfo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MediaObject getTextMediaObj() {
        return textMediaObj;
    }

    public void setTextMediaObj(MediaObject textMediaObj) {
        this.textMediaObj = textMediaObj;
    }
}
