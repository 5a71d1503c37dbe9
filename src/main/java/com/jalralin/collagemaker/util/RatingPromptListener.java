/*
 * Reacts to the rating prompt's callbacks for one activity: a review request sets the rated flag
 * in AppPreferences, failures are logged, and cancel or dismiss change nothing.
 */
package com.jalralin.collagemaker.util;

import android.text.TextUtils;
import android.util.Log;

import app.rate.listener.RateEventListener;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Hears the rating prompt that opens from the settings: a review sent to the store marks the app
 * as rated, and the prompt's steps go to the usage log.
 */
class RatingPromptListener implements RateEventListener {

    private final BaseActivity activity;

    RatingPromptListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCanceled(int code) {
    }

    @Override
    public void onDismissed(int code) {
    }

    @Override
    public void onReviewRequested() {
        AppPreferences.setRated(activity, true);
    }

    @Override
    public void onError(Exception e) {
        Log.e("RatingPromptListener", "rating prompt failed", e);
    }

    @Override
    public void logEvent(String category, String action, String label) {
        // An empty label leaves the action alone; otherwise they join with a slash, e.g. action
        // "open" and label "5" give "open/5".
        ViewUtils.logSelectContent(activity, category,
                TextUtils.isEmpty(label) ? action : action + "/" + label);
    }
}
