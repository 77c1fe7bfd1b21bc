// Stand-in for the YouTube Android Player API YouTubeBaseActivity: the real one (a jar that is not
// served) can't be had here; only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base of an activity that holds a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
