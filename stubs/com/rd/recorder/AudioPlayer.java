// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.recorder;

public class AudioPlayer {
}
