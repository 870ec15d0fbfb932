// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): the engine's canvas, handed to a layer's
// draw callback. The engine renders nothing here, so it carries no state.
package com.rd.vecore.models;

public class CanvasObject {
}
