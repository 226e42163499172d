package com.bralelio.drawing.tracedrawing.Activity;

/**
 * Trace mode's drawing screen: the image to lay the paper over, shown as the camera screen shows
 * it.
 */
public class SketchTracePaper_Activity extends CameraSketch_Activity {
}
