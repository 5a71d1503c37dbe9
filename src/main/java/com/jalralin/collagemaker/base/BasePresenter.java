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
     * Whether the screen fits the picture to the display by itself; the editor screens answer
     * false.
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
