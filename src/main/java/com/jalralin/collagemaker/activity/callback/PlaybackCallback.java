package com.jalralin.collagemaker.activity.callback;

/**
 * Delivers both flags in one call so active and playing state change together.
 */
public interface PlaybackCallback {
    boolean isActive();

    /** The item view's crop listener hears this. */
    default void setState(boolean isActive, boolean isPlaying) {
    }

    /** The cut-out editor's listener hears this: a background shown (true), or the cut-out let go. */
    default void onCutoutStateChanged(boolean show, boolean animate) {
    }
}
