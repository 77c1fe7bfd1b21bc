// Stand-in for the YouTube Android Player API YouTubePlayer: the real one (a jar that is not
// served) can't be had here; only the members the app calls.
package com.google.android.youtube.player;

/**
 * A player of YouTube videos.
 */
public interface YouTubePlayer {

    /** The app lays out the fullscreen player itself. */
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

    /**
     * A view that can give a player.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a Provider could give a player.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Told when the player enters or leaves fullscreen.
     */
    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void addFullscreenControlFlag(int controlFlag);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * Loads the video with this id and plays it.
     */
    void loadVideo(String videoId);
}
