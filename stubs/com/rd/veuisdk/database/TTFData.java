// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.database;

public class TTFData {
}
