// Stand-in for the Brightcove Player SDK Video: the real one can't be had here; only the members
// the app calls.
package com.brightcove.player.model;

/**
 * A video of the Brightcove catalog, known by its id.
 */
public class Video {

    private final String mId;

    public Video(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
