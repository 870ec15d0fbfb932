// Stand-in for the video-editing SDK (RD VEUISdk): the camera watermark (OSD) parts.
package com.rd.veuisdk.manager;

public class VEOSDBuilder {
    public enum OSDState {header, end}
}
