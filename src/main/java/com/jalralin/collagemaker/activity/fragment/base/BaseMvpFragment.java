/*
 * Base fragment that builds a presenter when its view is created, attaches itself to that
 * presenter as the view and forwards lifecycle moments to it. The presenter is created in
 * onViewCreated, so onActivityCreated, which the fragment lifecycle runs afterwards, can hand it
 * the activity intent, the arguments and the saved state. Saving and restoring instance state
 * reach the presenter only when one exists. onDestroyView tells the presenter that its view is
 * gone. Subclasses supply the presenter through createPresenter.
 */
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

public abstract class BaseMvpFragment<V extends NavigableView,P extends BasePresenter<V>> extends ImageEditBaseFragment implements NavigableView<P> {
    /**
     * Null until onViewCreated runs, which is why most lifecycle callbacks below check it before
     * use.
     */
    public P presenter;

    /**
     * Called on each view creation, so a view rebuilt from the back stack gets a fresh presenter.
     */
    protected abstract P createPresenter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes null for the intent when the fragment holds no activity, and relies on the
        // presenter already having been set by onViewCreated.
        this.presenter.onCreateActivity(this.activity == null ? null : this.activity.getIntent(), this.getArguments(), savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on the event bus here and unregistered in onDestroyView, so a view recreated
        // from the back stack registers again.
        EventBusManager.getInstance().register(this);
        this.presenter = this.createPresenter();
        // The unchecked cast assumes the concrete fragment implements V.
        this.presenter.attachView(((V)this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug(getLogTag(), "onSaveInstanceState");
        if(this.presenter != null) {
            this.presenter.onSaveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(getLogTag(), "onViewStateRestored");
        if(savedInstanceState != null && this.presenter != null) {
            this.presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        P presenter = this.presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.presenter != null) {
            this.presenter.isEditModeLocked();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.presenter != null) {
            this.presenter.isWatermarkEnabled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
        // The screen is closed: its presenter undoes what it set up.
        if (this.presenter != null) {
            this.presenter.onViewDestroyed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.presenter != null) {
            this.presenter.isAdEnabled();
        }
    }
}
