// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.ae.model;

public class AETextLayerInfo {
}
