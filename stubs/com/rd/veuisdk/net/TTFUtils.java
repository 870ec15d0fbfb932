// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.net;

public class TTFUtils {
}
