/*
 * Base for the free-layout editing fragments: it passes their view calls to the host activity,
 * acting on some only when that host is an ImageFreeActivity, and drives a tip banner found in the
 * activity's layout. Screen checks, removal and opening are all handed to androidx.core.app.c_2
 * with the activity as host. The tip views are looked up in onCreateView, so the hint methods do
 * nothing before then or when the activity has no such views.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpFragment;
import com.jalralin.collagemaker.mvp.view.ActionView;
import com.jalralin.collagemaker.mvp.presenter.freeitem.FreeItemBasePresenter;

import photocollage.photoeditor.photocollageeditos.R;

public abstract class  BaseFreeFragment<V extends ActionView, P extends FreeItemBasePresenter<V>>
        extends BaseMvpFragment<V, P> implements ActionView<P> {
    private TextView tipTextView;
    private View tipView;

    /**
     * Shows or hides the ImageFreeActivity's container; on any other host the call is dropped.
     */
    public void updateColorSelection(boolean visible) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity)activity).setContainerVisible(visible);
        }
    }

    /**
     * Left empty, so a request to show a loading indicator has no effect here; only dismissLoading
     * is forwarded.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // Looked up in the activity rather than in the fragment's own view, so every free fragment
        // on that activity drives the same banner; both fields stay null if the layout lacks these
        // ids.
        tipView = activity.findViewById(R.id.qd);
        tipTextView = (TextView) activity.findViewById(R.id.qf);

        // The fragment's own view still comes from the base class.
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public boolean isScreenShown(Class className) {
        return androidx.core.app.c_2.isScreenShown(activity, className);
    }

    public void hideHint() {
        // Skipped while either tip view is missing.
        if (tipTextView != null && tipView != null) {
            tipTextView.setText(R.string.hn);
            tipView.setVisibility(View.GONE);
        }
    }

    public void showHint() {
        if (tipView != null && tipTextView != null) {
            // Brought to the front first so the banner is drawn above its sibling views.
            tipView.bringToFront();
            tipView.setVisibility(View.VISIBLE);
            tipTextView.setText(getString(R.string.hn));
        }
    }

    public boolean isHintShown() {
        // False when the tip view was never found.
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    /**
     * The free screen's bottom menu takes clicks or not; other hosts ignore the call.
     */
    @Override
    public void setButtonsEnabled(boolean enable) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).setButtonsEnabled(enable);
        }
    }

    @Override
    public void dismissLoading() {
        // Other hosts ignore the dismissal.
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).dismissLoading();
        }
    }

    @Override
    public void closeScreen(Class className) {
        androidx.core.app.c_2.removeScreen(activity, className);
    }

    /**
     * As on the free screen itself, the first flag is not used: the screen goes into the free
     * screen's container (R.id.l5).
     */
    @Override
    public void openScreenWithArgs(Class className, Bundle args, boolean addToBackStack,
                                   boolean popOldScreen, boolean instantly) {
        androidx.core.app.c_2.showScreen(activity, className, args, R.id.l5, popOldScreen, instantly);
    }

    @Override
    public void openScreenForResult(Class className, Bundle args, int containerId,
                                    boolean addToBackStack, boolean animate) {
        // Unlike openScreenWithArgs, the caller picks the container, and addToBackStack goes in
        // the position that openScreenWithArgs fills with popOldScreen.
        androidx.core.app.c_2.showScreen(activity, className, args, containerId, addToBackStack, animate);
    }
}
