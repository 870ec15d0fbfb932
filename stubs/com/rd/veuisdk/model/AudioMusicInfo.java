// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.model;

public class AudioMusicInfo {
}
