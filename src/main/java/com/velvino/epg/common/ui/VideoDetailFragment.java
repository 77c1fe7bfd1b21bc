/*
 * Plays a Brightcove catalog video inside VideoDetailActivity and follows the device's tilt. The
 * "url" argument is the catalog id. onActivityCreated sets up the services, the controller and the
 * lookup, and onPrepared starts playback once audio focus is granted. onPause saves the position
 * and onResume restores it. While the fragment is resumed, accelerometer readings choose an
 * orientation through Utility.setOrientation, and the resulting configuration change tells the
 * host, cast to ScreenListener in onAttach, to enter or leave full screen. onDetach leaves full
 * screen, forces portrait and stops playback.
 */
package com.velvino.epg.common.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.velvino.epg.R;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.view.TextureVideoView;

/**
 * BrightCove Video Stream Fragment
 */
public class VideoDetailFragment extends BaseFragment implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        SensorEventListener,
        MediaPlayer.OnErrorListener,
        TextureVideoView.OrientationListener {

    private MediaController mController;
    private BrightcoveExoPlayerVideoView mVideoView;
    private ProgressBar mProgressBar;
    private AudioManager mAudioManager;
    private SensorManager mSensorManager;
    /**
     * Marker of which tilt range onSensorChanged saw last, so the orientation is set only when the
     * range changes.
     */
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private String mVideoURL;
    private Constants.ScreenListener mScreenListener;
    /**
     * Position saved in onPause and used by both onResume and onPrepared; it is 0 before any
     * pause.
     */
    private int mCurrentPos;
    private boolean mResumeVideo;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ScreenListener fails here at attach time, before any
            // callback needs it.
            mScreenListener = (Constants.ScreenListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + Constants.ScreenListener.class.getName());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        mVideoView = (BrightcoveExoPlayerVideoView) view.findViewById(R.id.texture_video_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The services are fetched here because they need the host activity.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mController = new MediaController(getActivity());
        mVideoView.setMediaController(mController);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);

        // Without a network no video is requested and the progress bar stays visible.
        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());
        } else {
            mVideoURL = this.getArguments().getString("url");
            EventEmitter eventEmitter = mVideoView.getEventEmitter();
            Catalog catalog = new Catalog(eventEmitter, getResources().getString(R.string.brightcove_account_id),
                    getResources().getString(R.string.brightcove_policy_key));
            catalog.findVideoByID(mVideoURL, new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    mVideoView.add(video);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (mController != null) {
            mController.hide();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Before detaching, the host is taken out of full screen and set back to portrait, so the
        // player's screen state does not outlive the fragment.
        mScreenListener.onExitFullScreen();
        Utility.setPortraitOrientation(getActivity());

        if (mVideoView != null) {
            // Playback is stopped and the view reference dropped; the null check makes a repeated
            // detach harmless.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer is listened to only between onResume and onPause, at the frequent
        // SENSOR_DELAY_GAME rate.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

        if (mResumeVideo) {
            // The catalog video is still in the view: playback goes on where it was paused.
            mVideoView.seekTo(mCurrentPos);
            mVideoView.start();
            mResumeVideo = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        if (mController != null) {
            mController.hide();
        }
        // The position is saved only when something was playing, so a paused or unprepared view
        // does not set mResumeVideo.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mCurrentPos = mVideoView.getCurrentPosition();
            mResumeVideo = true;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // The same audio-focus rule as the other player applies: without a grant, nothing starts
        // and the progress bar stays.
        int result = mAudioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mVideoView.start();
            mVideoView.seekTo(mCurrentPos);
            mController.show();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            // The host follows the new configuration's orientation; any other orientation value
            // changes nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mScreenListener.onFullscreen();
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mScreenListener.onExitFullScreen();
            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {

        // values[1] is the accelerometer's y-axis. Held upright, y is about 9.8, which is outside
        // the range (-6.5, 2.5), so the else branch runs. On its side y is near 0, so the first
        // branch runs. Readings 9.8, 9.7 and 0.3 set the orientation twice: at 9.8, because the
        // marker starts at portrait, and at 0.3. The 9.7 reading does nothing.
        if (event.values[1] < 2.5 && event.values[1] > -6.5) {
            if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public void setOrientation(final int orientation) {
        // The controller is hidden before the rotation.
        if(mController != null){
            mController.hide();
        }
        Utility.setOrientation(getActivity(), orientation);
    }

}
