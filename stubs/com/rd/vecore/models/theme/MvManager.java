// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.vecore.models.theme;

public class MvManager {
}
