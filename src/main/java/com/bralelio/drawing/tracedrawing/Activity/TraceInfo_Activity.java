package com.bralelio.drawing.tracedrawing.Activity;

import com.easydraw.drawtrace.sketchline.R;

/**
 * A page that tells how trace mode is used.
 */
public class TraceInfo_Activity extends SketchInfo_Activity {

    public TraceInfo_Activity() {
        titleRes = R.string.trace;
        infoRes = R.string.trace_info;
    }
}
