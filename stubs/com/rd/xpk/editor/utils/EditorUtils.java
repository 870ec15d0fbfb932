// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.xpk.editor.utils;

public class EditorUtils {
}
