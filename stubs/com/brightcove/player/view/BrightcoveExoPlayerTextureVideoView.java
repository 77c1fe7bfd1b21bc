// Stand-in for the Brightcove Player SDK BrightcoveExoPlayerTextureVideoView: the real one can't be had here; only the
// members the app calls (see BaseVideoView). It plays nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A video view drawn on a TextureView in the real SDK.
 */
public class BrightcoveExoPlayerTextureVideoView extends BaseVideoView {

    public BrightcoveExoPlayerTextureVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
