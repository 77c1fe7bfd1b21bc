/*
 * Plays one YouTube video full screen, taking the video ID from the "url" extra of the launching
 * intent. onCreate applies the saved app language, sets the window to full screen, inflates the
 * layout and starts the player view's initialization. The player library then calls back into
 * onInitializationSuccess or onInitializationFailure. On success the stored ID is loaded, and a
 * user-recoverable failure shows the library's dialog, after which onActivityResult retries. The
 * language is reapplied on creation, on each fullscreen change and on destroy.
 */
package com.velvino.epg.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.LocaleHelper;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.PreferenceHelper;

public class YoutubeVideoActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    /**
     * Key passed to both initialize calls, the first in onCreate and the retry in
     * onActivityResult.
     */
    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    private static final String KEY_VIDEO_URL = "video_id";

    /**
     * Request code handed to the error dialog; onActivityResult compares against it to know the
     * result came from that dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * ID later handed to loadVideo; it starts empty and is filled from the intent extra in
     * onCreate.
     */
    private String mYouTubeID = "";

    private YouTubePlayerView mYouTubeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the strings inflated from the layout resolve in the saved
        // language.
        LocaleHelper.updateResources(this,
                PreferenceHelper.getInstance(this).getAppLanguageID());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_youtube_video_detail);

        mYouTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Setup result arrives through this activity's OnInitializedListener methods; loadVideo
        // reads mYouTubeID only when the success callback runs.
        mYouTubeView.initialize(API_KEY, this);

        String id = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(id)) {
            mYouTubeID = id;
        }
        mYouTubeID = getIntent().getExtras().getString("url");
        Log.d("YOUTUBE ID", mYouTubeID);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean wasRestored) {

        // The custom-layout flag leaves layout changes on fullscreen to the app, and onFullscreen
        // is registered next to hear those changes.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        // When wasRestored is true the player brought back its earlier state, so loading the video
        // again would restart it.
        if (!wasRestored) {
            player.loadVideo(mYouTubeID);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The dialog is opened with RECOVERY_DIALOG_REQUEST so its result comes back to
            // onActivityResult.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YouTubePlayer (%1$s)",
                    errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            /* Retry initialization after returning from the recovery dialog */
            mYouTubeView.initialize(API_KEY, this);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Reapplies the saved language each time fullscreen state changes; the isFullscreen value
        // itself is not read.
        LocaleHelper.updateResources(this,
                PreferenceHelper.getInstance(this).getAppLanguageID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The language is applied once more after super.onDestroy has run.
        LocaleHelper.updateResources(this,
                PreferenceHelper.getInstance(this).getAppLanguageID());
    }
}
