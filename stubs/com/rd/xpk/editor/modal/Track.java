// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): an animation track of a theme.
package com.rd.xpk.editor.modal;

public class Track {
}
