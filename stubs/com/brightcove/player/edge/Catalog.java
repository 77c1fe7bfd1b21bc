// Stand-in for the Brightcove Player SDK Catalog: the real one can't be had here; only the members
// the app calls. It asks no server: every id names a video.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

/**
 * Looks up videos of one Brightcove account.
 */
public class Catalog {

    /**
     * No server is asked, so the account id and policy key are not needed.
     */
    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
    }

    /**
     * Gives the listener the video with this id, on the main thread.
     */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The Video carries only its id; the SDK's would also carry the sources and
                // metadata the server returns.
                listener.onVideo(new Video(videoId));
            }
        });
    }
}
