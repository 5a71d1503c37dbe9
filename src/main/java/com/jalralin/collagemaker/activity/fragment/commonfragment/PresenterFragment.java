/*
 * Base for fragments that pair with a presenter. onViewCreated registers the fragment on the event
 * bus, asks the subclass for a presenter and attaches this fragment to it as its view, and
 * onDestroyView unregisters. The start, resume, pause, stop and destroy steps are each forwarded
 * to one presenter method when a presenter exists. Saved state, restored state and the
 * activity-created step also go to the presenter. The presenter field is shared by all these
 * callbacks and is null until the first onViewCreated.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.mvp.view.subscribe.MvpView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment that owns a presenter of type P tied to this fragment as view V, and registers
 * with the event bus while its view exists.
 */
public abstract class PresenterFragment<V extends MvpView, P extends BasePresenter2<V>> extends BaseFragment implements MvpView<P> {

    /**
     * Replaced by a new presenter on every onViewCreated, so a recreated view gets a fresh one.
     */
    protected P presenter;

    /**
     * May return null; the null-guarded lifecycle forwards then do nothing.
     */
    protected abstract P createPresenter(V view);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.isAdEnabled();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the event bus when the view is destroyed, matching the register in onViewCreated.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.isEditModeLocked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.isWatermarkEnabled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.isTemplateMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.isCropEnabled();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets the presenter write its own keys into the bundle Android keeps for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(getLogTag(), "onSaveInstanceState");
        presenter.onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.d(getLogTag(), "onViewStateRestored");
        // A null bundle means a fresh start, so the presenter is asked to restore only when saved
        // state exists.
        if (savedInstanceState != null) {
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration needs at least one @Subscribe method, which onEvent provides. Each view
        // creation registers again, as onDestroyView unregisters.
        EventBusManager.getInstance().register(this);
        // The cast to V is not checked at runtime, so it relies on each subclass implementing V
        // itself.
        presenter = createPresenter((V) this);
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the presenter set there receives the host intent (null if
        // no activity was captured), the fragment arguments and the saved bundle.
        presenter.onCreateActivity(activity != null ? activity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void showFragment(Class<?> fragmentClass) {
        c_2.removeScreen(activity, fragmentClass);
    }

    /**
     * Accepts any event object and ignores it; subclasses can add their own handlers.
     */
    @Subscribe
    public void onEvent(Object event) {

    }
}
