/*
 * A TextureView subclass that adds nothing to drawing or playback; it only declares
 * OrientationListener, the callback through which a player asks for a screen orientation.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Surface for video playback drawn on a {@link TextureView}, so that it can be moved, scaled and
 * animated like any other view. The players that show video on it turn the screen through its
 * {@link OrientationListener}.
 */
public class TextureVideoView extends TextureView {

    /**
     * Asked to turn the screen, e.g. to landscape for full-screen playback.
     */
    public interface OrientationListener {

        /**
         * @param orientation one of the {@code ActivityInfo.SCREEN_ORIENTATION_*} values
         */
        void setOrientation(int orientation);
    }

    /**
     * All three constructors only pass their arguments on to TextureView; this class itself never
     * calls setOrientation.
     */
    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
