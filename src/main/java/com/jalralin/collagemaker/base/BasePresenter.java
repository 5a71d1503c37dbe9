package com.jalralin.collagemaker.base;

import android.content.Context;

/**
 * Base of the editor presenters. It is BasePresenter2 with the view also held as mView and the
 * application context also as context, the names the editor presenters read them by.
 */
public abstract class BasePresenter<V> extends BasePresenter2<V> {

    protected V mView;

    protected Context context = mContext;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        mView = view;
    }

    /**
     * The log tag; the editor presenters give it as getPresenterName() or getName().
     */
    @Override
    public String getTag() {
        return getPresenterName();
    }

    public String getPresenterName() {
        return getName();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Runs when the screen's view is destroyed, to undo what the screen set up (the brush, body
     * and cutout screens put the layout back); the answer is not read.
     */
    public boolean isAutoFitEnabled() {
        return false;
    }

    /**
     * The free-style screens' form of isAutoFitEnabled.
     */
    public boolean isEnabled() {
        return false;
    }
}
