/*
 * Shared base for the app's fragments. It keeps the application context from construction on,
 * captures the host as an AppCompatActivity when attached, and on view creation inflates the
 * layout a subclass names and binds its annotated views with ButterKnife. Subclasses supply the
 * layout id and the tag used in the lifecycle log lines.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.interfaces.LifecycleListener;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Base Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements LifecycleListener {
    /**
     * Tag text
     */
    protected abstract String getLogTag();

    /**
     * Layout id
     */
    protected abstract int getLayoutId();

    protected AppCompatActivity activity;

    /**
     * Filled in the constructor, so it can be used before onAttach runs.
     */
    protected Context appContext;

    public BaseFragment() {
        appContext = CollageMakerApplication.getAppContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(getLogTag(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity; the field is
        // not cleared in onDetach.
        activity = (AppCompatActivity) context;
        Logger.d(getLogTag(), "attach to activity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding here fills the view fields before any onViewCreated override reads them.
        ButterKnife.bind(this, view);
        return view;
    }
}
