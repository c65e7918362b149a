/*
 * Plays one movie full screen in a TWXMoviePlayer view backed by an ExoPlayer that is built here
 * with adaptive track selection. onCreate reads the URI, start position, loop, poster-return,
 * controls, resize mode and transition name from the launching intent, then loads the movie and
 * seeks. onSaveInstanceState stores the current position so that a recreated activity resumes
 * there and not at the intent's position. The activity closes when the full-screen button is
 * tapped, or when playback ends with the poster-return flag set, and onDestroy releases the
 * player.
 */
package com.allalin.articlelibrary.ui.activities.movie;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.activities.base.TWXBaseActivity;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;

public class TWXFullScreenMovieActivity extends TWXBaseActivity implements TWXMoviePlayer.FullScreenListener, Player.EventListener {

    private static final String PLAYER_POSITION = "player.position";


    private TWXMoviePlayer player;
    private SimpleExoPlayer exoPlayer;
    /**
     * Set from the movie.poster_frame extra. When true, reaching STATE_ENDED finishes the
     * activity.
     */
    private boolean returnToPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the title has to happen before setContentView at the end of onCreate, because a
        // window feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

        String id = getIntent().getStringExtra("movie.player.id");
        String movieUri = getIntent().getStringExtra("movie.player.uri");
        // Defaults to 0, the start of the movie, when the extra is absent.
        long pos = getIntent().getLongExtra("movie.player.position", 0);
        String transitionName = getIntent().getStringExtra("movie.transition");


        boolean loop = getIntent().getBooleanExtra("movie.loop", false);
        returnToPoster = getIntent().getBooleanExtra("movie.poster_frame", false);
        boolean controls = getIntent().getBooleanExtra("movie.movie_controls", true);

        player = new TWXMoviePlayer(this);
        player.setPlayer(exoPlayer);
        player.setTopBarMode(0);
        // Defaults to RESIZE_MODE_FIT when the extra is missing, so the movie keeps its aspect
        // ratio against the black background set below.
        player.setResizeMode(getIntent().getIntExtra("movie.resize", AspectRatioFrameLayout.RESIZE_MODE_FIT));
        player.setUseController(controls);
        player.setBackgroundColor(Color.BLACK);
        player.setFullScreenIcon(R.drawable.ic_fullscreen_exit);
        player.setFullScreenListener(this);
        exoPlayer.addListener(this);

        // Without a URI nothing is loaded or seeked, but the empty view is still shown.
        if (movieUri != null) {
            // REPEAT_MODE_ALL makes the single movie restart at its end, so with looping on, the
            // poster-return finish in onPlayerStateChanged is not reached.
            if (loop) {
                player.loadUrl(movieUri, true, Player.REPEAT_MODE_ALL);
            } else {
                player.loadUrl(movieUri, true, Player.REPEAT_MODE_OFF);
            }

            // A saved position from a recreated activity wins over the intent's start position.
            // For example, a rotation at 42 000 ms resumes at 42 000 ms rather than at the launch
            // position.
            if (savedInstanceState != null) {
                player.goTo(savedInstanceState.getLong(PLAYER_POSITION));
            } else {
                player.goTo(pos);
            }
        }

        player.setTransitionName(transitionName);

        setContentView(player);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the released player lets onSaveInstanceState skip the save once the player is
        // gone. Detaching it from the view afterwards drops the view's reference to it.
        exoPlayer.release();
        exoPlayer = null;

        player.setPlayer(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (exoPlayer != null) {
            outState.putLong(PLAYER_POSITION, exoPlayer.getCurrentPosition());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFullscreenClicked(TWXMoviePlayer player) {
        // onCreate swapped in the exit icon, so tapping it leaves full screen by closing the
        // activity.
        finish();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        TWXLogger.info("PLAYER STATE" + playbackState);
        // Only the ended state closes the activity, and only when the poster-return flag was set.
        // Other states are just logged.
        if (playbackState == Player.STATE_ENDED && returnToPoster) finish();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onDatabaseError(Exception e) {

    }
}
