/*
 * Both teardown hooks do nothing and return false by default, so a screen overrides only the hook
 * it uses.
 */
package com.jalralin.collagemaker.base;

/**
 * Base of the editor presenters.
 */
public abstract class BasePresenter<V> extends BasePresenter2<V> {

    /**
     * Runs when the screen's view is destroyed, to undo what the screen set up (the brush, body
     * and cutout screens put the layout back); the answer is not read.
     */
    public boolean onViewDestroyed() {
        return false;
    }

    /**
     * The free-style screens' form of onViewDestroyed.
     */
    public boolean isEnabled() {
        return false;
    }
}
