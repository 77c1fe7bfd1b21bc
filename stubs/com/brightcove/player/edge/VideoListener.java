// Stand-in for the Brightcove Player SDK VideoListener: the real one can't be had here; only the
// members the app calls.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Receives the video a Catalog looked up.
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);
}
