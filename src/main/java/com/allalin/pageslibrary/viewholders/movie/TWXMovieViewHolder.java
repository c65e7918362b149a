/*
 * Binds a movie, sound or web viewer element to a TWXMoviePlayer, using a Player the adapter's
 * listener keeps for that element. The holder registers itself on that player, so changes in play
 * state are reported back through onPlay and onPause. onBind picks the URL, controls, top bar and
 * repeat mode by element type but never starts playback; that waits for onBackgroundIsLoaded or
 * onResume. onUnBind pauses, detaches and hands the player back, then nulls the field, so later
 * lifecycle calls skip. play, resume, pause, stop and isPlaying do not check for null and need a
 * bound player.
 */
package com.allalin.pageslibrary.viewholders.movie;

import android.content.Context;

import com.allalin.pageslibrary.adapter.TWXArticleRecyclerPageAdapter;
import com.allalin.pageslibrary.models.TWXMovie;
import com.allalin.pageslibrary.models.TWXSound;
import com.allalin.pageslibrary.models.TWXTwixlElement;
import com.allalin.pageslibrary.models.TWXWebviewer;
import com.allalin.pageslibrary.models.interfaces.IVideoViewHolder;
import com.allalin.pageslibrary.viewholders.base.TWXBaseArticleViewHolder;
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer;
import com.google.android.exoplayer2.Player;

/**
 * Plays a movie, a sound or a web viewer's .mp4 with the player the listener keeps for the
 * element; starts by itself (autoplay / auto) once the page's background has loaded.
 */
public class TWXMovieViewHolder extends TWXBaseArticleViewHolder<TWXMoviePlayer, TWXTwixlElement> implements IVideoViewHolder, Player.Listener {

    public interface MovieViewHolderListener {
        String getVideoUrlPlayer(TWXMovie movie);

        String getSoundUrlPlayer(TWXSound sound);

        void onFullscreenClicked(TWXMoviePlayer player, TWXTwixlElement twixlElement);

        Player getMovieHolderPlayer(TWXTwixlElement twixlElement);

        boolean unbindMovieHolderPlayer(TWXTwixlElement twixlElement);

        void onPlay(Player player, TWXTwixlElement twixlElement);

        void onPause(Player player, TWXTwixlElement twixlElement);
    }

    private Player player;

    public TWXMovieViewHolder(Context context) {
        super(context, new TWXMoviePlayer(context));
        // The lambda reads adapter and model when clicked, so it always refers to the element
        // currently bound.
        baseView.setFullScreenListener(moviePlayer -> adapter.getListener().onFullscreenClicked(moviePlayer, model));
    }

    @Override
    public void onBind(TWXTwixlElement element, TWXArticleRecyclerPageAdapter adapter, boolean cachePrevsAndNextsComponents) {
        super.onBind(element, adapter, cachePrevsAndNextsComponents);
        player = adapter.getListener().getMovieHolderPlayer(element);
        // Needed for onIsPlayingChanged; removed again in onUnBind so a reused player does not
        // call an old holder.
        player.addListener(this);
        baseView.setPlayer(player);
        baseView.setVideoId(element.getId());
        if (element instanceof TWXMovie) {
            final TWXMovie movie = (TWXMovie) element;
            baseView.setUseController(movie.isShowControls());
            baseView.setTopBarMode(0);
            // autoPlay is false so the movie stays prepared but paused until the auto-start check;
            // a looping movie repeats the whole item.
            baseView.loadUrl(adapter.getListener().getVideoUrlPlayer(movie), false, movie.isLoop() ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        } else if (element instanceof TWXSound) {
            baseView.setTopBarMode(1);
            baseView.loadUrl(adapter.getListener().getSoundUrlPlayer((TWXSound) element), false, Player.REPEAT_MODE_OFF);
        } else {
            baseView.setTopBarMode(1);
            baseView.loadUrl(adapter.getListener().getWebviewUrl((TWXWebviewer) element), false, Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void onBackgroundIsLoaded() {
        // Web viewers never start by themselves; movies use autoplay, sounds use auto, and
        // playback also needs a visible page.
        final boolean auto = model instanceof TWXMovie ? ((TWXMovie) model).isAutoplay() : model instanceof TWXSound && ((TWXSound) model).isAuto();
        if (auto && player != null && adapter.isPageVisible()) resume();
    }

    @Override
    public void onResume() {
        // Resuming reuses the auto-start rule, so a paused element restarts only if it would have
        // started on load.
        onBackgroundIsLoaded();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            adapter.getListener().onPlay(player, model);
        } else {
            adapter.getListener().onPause(player, model);
        }
    }

    @Override
    public void onPause() {
        if (player != null) pause();
    }

    @Override
    public void onUnBind() {
        if (player != null) {
            pause();
            player.removeListener(this);
            baseView.setPlayer(null);
            adapter.getListener().unbindMovieHolderPlayer(model);
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        onUnBind();
    }

    @Override
    public void play() {
        // Unlike resume, play always restarts from the beginning.
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }

    @Override
    public void resume() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        player.setPlayWhenReady(false);
        player.seekTo(0);
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, which is true even while the player is still
        // buffering.
        return player.getPlayWhenReady();
    }
}
