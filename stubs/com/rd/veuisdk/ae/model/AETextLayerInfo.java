// Stand-in for the video-editing SDK (RD VEUISdk): a text layer of an effect (AE) template: its text and font.
package com.rd.veuisdk.ae.model;

public class AETextLayerInfo implements java.io.Serializable {
    private String name;
    private String textContent;
    private String ttfPath;

    /** The animation layer it fills. */
    public String getName() {
        return name;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTtfPath() {
        return ttfPath;
    }
}
