// Stand-in for the Brightcove Player SDK BrightcoveExoPlayerVideoView: the real one can't be had here; only the
// members the app calls (see BaseVideoView). It plays nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A video view drawn on a SurfaceView in the real SDK.
 */
public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
