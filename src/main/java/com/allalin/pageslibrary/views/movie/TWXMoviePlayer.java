/*
 * A PlayerView with an extra image button pinned to the top end corner for full screen, using the
 * library's full-screen id, icon and description. loadUrl stores the URL and prepares whatever
 * player is set on the view, so setPlayer must come first; goTo and pause act on the same player.
 * The video id is only stored for callers.
 */
package com.allalin.pageslibrary.views.movie;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.R;

/**
 * A player view with a top bar holding a full-screen button (id exo_fullscreen).
 */
public class TWXMoviePlayer extends PlayerView {

    public interface FullScreenListener {
        void onFullscreenClicked(TWXMoviePlayer player);
    }

    private final ImageButton fullScreenButton;
    private FullScreenListener fullScreenListener;
    private String url;
    private String videoId;

    public TWXMoviePlayer(Context context) {
        super(context);
        fullScreenButton = new ImageButton(context);
        fullScreenButton.setId(R.id.exo_fullscreen);
        fullScreenButton.setImageResource(R.drawable.exo_icon_fullscreen_enter);
        fullScreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullScreenButton.setContentDescription(context.getString(R.string.exo_controls_fullscreen_enter_description));
        fullScreenButton.setOnClickListener(v -> {
            // With no listener set, a click does nothing.
            if (fullScreenListener != null) fullScreenListener.onFullscreenClicked(this);
        });
        // Added over the player content in the top end corner, sized to the icon.
        addView(fullScreenButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** 0: the top bar with the full-screen button is shown; any other mode hides it. */
    public void setTopBarMode(int mode) {
        // GONE also frees the button's layout space.
        fullScreenButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    public void setFullScreenIcon(@DrawableRes int icon) {
        fullScreenButton.setImageResource(icon);
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /** Loads the url (http(s) or a file path) into the player set on this view. */
    public void loadUrl(String url, boolean autoPlay, int repeatMode) {
        this.url = url;
        // Replaces any earlier media item on the shared player.
        getPlayer().setMediaItem(MediaItem.fromUri(url));
        getPlayer().setRepeatMode(repeatMode);
        getPlayer().prepare();
        // Preparing before setting play-when-ready lets a false value leave the media loaded but
        // paused at its start.
        getPlayer().setPlayWhenReady(autoPlay);
    }

    public void goTo(long positionMs) {
        getPlayer().seekTo(positionMs);
    }

    public void pause() {
        getPlayer().setPlayWhenReady(false);
    }

    public String getUrl() {
        return url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
