// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.xpk.editor.modal;

public class Track {
}
