// Stand-in for the video-editing SDK (RD VEUISdk): file helpers, the same as com.rd.lib's.
package com.rd.veuisdk.utils;

public class FileUtils extends com.rd.lib.utils.FileUtils {
}
