package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.base.BasePresenter;
import com.jalralin.collagemaker.mvp.view.NavigableView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment base that builds its presenter once the view exists and routes state saving through it.
 */
public abstract class BaseMvpFragment<V extends NavigableView,P extends BasePresenter<V>> extends ImageEditBaseFragment implements NavigableView<P> {
    public P presenter;

    protected abstract P createPresenter();

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Presenter is created in the view-created callback, so it must have run before this point
        // or presenter is null; a missing activity passes a null intent.
        this.presenter.onCreateActivity(this.activity == null ? null : this.activity.getIntent(), this.S(), savedInstanceState);
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Registered on the event bus here and unregistered in G0, so the two calls must stay
        // paired.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.a(inflater, container, savedInstanceState);
    }

    /**
     * Catch-all subscriber so registration has a subscribe method even when subclasses add none.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // A new presenter is made each time the view is created and attached to this fragment.
        this.presenter = this.createPresenter();
        this.presenter.attachView(((V)this));
    }

    @Override
    public void d(Bundle outState) {
        Logger.debug(getLogTag(), "onSaveInstanceState");
        if(this.presenter != null) {
            // The superclass save step is not called; the bundle gets only what the presenter
            // writes.
            this.presenter.onSaveState(outState);
        }
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        Logger.debug(getLogTag(), "onViewStateRestored");
        // Nothing is restored on first creation, when the bundle is null.
        if(savedInstanceState != null && this.presenter != null) {
            this.presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void H0() {
        super.H0();
        P presenter = this.presenter;
    }

    @Override
    public void M0() {
        super.M0();
        if(this.presenter != null) {
            this.presenter.isEditModeLocked();
        }
    }

    @Override
    public void S0() {
        super.S0();
    }

    @Override
    public void Q0() {
        super.Q0();
        if(this.presenter != null) {
            this.presenter.isWatermarkEnabled();
        }
    }

    @Override
    public void R0() {
        super.R0();
    }

    @Override
    public void G0() {
        super.G0();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void E0() {
        super.E0();
        if(this.presenter != null) {
            this.presenter.isAdEnabled();
        }
    }
}
