package com.jalralin.collagemaker.activity.callback;

/**
 * Delivers both flags in one call so active and playing state change together.
 */
public interface PlaybackCallback {
    boolean isActive();

    void setState(boolean isActive, boolean isPlaying);
}
