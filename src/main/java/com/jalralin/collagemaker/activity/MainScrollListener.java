/*
 * Pauses the main screen's automatic scrolling when the user starts dragging the list. Once the
 * list comes to rest, it moves the activity's current position to the first visible item and
 * resumes, so auto-scroll continues from where the user stopped.
 */
package com.jalralin.collagemaker.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MainScrollListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        // Read on every state change, which requires the list to use a LinearLayoutManager or the
        // cast throws.
        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                activity.autoScrollPaused = true;
                activity.setAutoScrollEnabled(false);
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                if (activity.autoScrollPaused) {
                    activity.currentPosition = firstVisiblePosition;
                    activity.setAutoScrollEnabled(true);
                }
                break;

            default:
                break;
        }
    }
}
