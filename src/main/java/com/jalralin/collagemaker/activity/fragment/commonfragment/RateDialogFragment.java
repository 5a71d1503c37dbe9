/*
 * A dialog fragment with no view. onStart opens the rating prompt, through ViewUtils when the host
 * is a BaseActivity and straight through RateManager otherwise, and then dismisses itself in the
 * same call.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rate.RateManager;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseDialogFragment;
import com.jalralin.collagemaker.util.ViewUtils;

/**
 * Opens the app's star rating dialog (RateManager) when it is shown, and then closes itself; it
 * has no view of its own.
 */
public class RateDialogFragment extends BaseDialogFragment {
    /**
     * Kept per instance; it stops a restart of this same fragment from opening the prompt a second
     * time.
     */
    private boolean rateShown;

    @Override
    protected int getLayoutId() {
        // Never inflated: onCreateView hands back no view.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // No view, so the only thing the user sees is the prompt opened in onStart.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The rating dialog opens once, however often the fragment starts before it is gone.
        if (!rateShown && activity != null) {
            rateShown = true;
            if (activity instanceof BaseActivity) {
                ViewUtils.showRatingPrompt((BaseActivity) activity);
            } else {
                new RateManager(activity, false, false).show(activity, null);
            }
        }
        // Dismissed on every start, even when no activity was there to show the prompt.
        dismissSafely();
    }

    @Override
    public String getFragmentTag() {
        return "RateDialogFragment";
    }
}
