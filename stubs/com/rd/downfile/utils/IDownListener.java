// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.downfile.utils;

public interface IDownListener {
}
