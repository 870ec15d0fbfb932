// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk;

public class AEDetailActivity extends android.app.Activity {
}
