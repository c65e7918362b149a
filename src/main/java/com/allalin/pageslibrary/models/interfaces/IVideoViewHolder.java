package com.allalin.pageslibrary.models.interfaces;

/**
 * A holder playing a movie or a sound, driven by button actions.
 */
public interface IVideoViewHolder {
    void play();

    void resume();

    void pause();

    void stop();

    boolean isPlaying();
}
