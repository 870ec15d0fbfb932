// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk;

public class TempVideoParams {
}
