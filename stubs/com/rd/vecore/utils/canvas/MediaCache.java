// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.vecore.utils.canvas;

public class MediaCache {
}
