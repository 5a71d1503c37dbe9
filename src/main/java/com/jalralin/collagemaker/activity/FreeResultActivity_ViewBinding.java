/*
 * Works once per bind. The constructor looks up each required view by id in the source view, casts
 * it to the field's type and stores it on the target. For clickable views it also keeps the view
 * and sets a debouncing listener that forwards to the target's onClick. unbind reverses all of it,
 * clearing the target's fields, the listeners and the kept views.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Binds the free collage result page's views (the same layout as the grid result page) and routes
 * its five clickable views to FreeResultActivity.onClick.
 */
public class FreeResultActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared signal.
     */
    private FreeResultActivity target;

    /**
     * The five clickable views are kept here as well as on the target, because one of them,
     * R.id.a28, has no target field, and unbind needs all five to remove their listeners.
     */
    private View viewBtnHome;

    private View viewInternalRecommended;

    private View viewBtnCreateNew;

    private View viewImagePreview;

    private View viewBtnBack;

    /**
     * Lookups run in order and stop at the first missing id. Fields set before the failure stay
     * set on the target, and later ones are never assigned.
     */
    public FreeResultActivity_ViewBinding(FreeResultActivity target, View source) {
        this.target = target;

        View view;
        // Each required view throws if it is missing from the layout, and the quoted text names
        // the field in that error.
        view = Utils.findRequiredView(source, R.id.e1, "field 'mBtnBack' and method 'onClick'");
        // castView checks the view's class and fails with the quoted field name if the view is not
        // an AppCompatImageView.
        target.mBtnBack = Utils.castView(view, R.id.e1, "field 'mBtnBack'", AppCompatImageView.class);
        viewBtnBack = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not, for example,
        // start two new collages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes on the tapped view, so one onClick on the activity serves all five
                // clickable views.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ez, "field 'mBtnHome' and method 'onClick'");
        target.mBtnHome = Utils.castView(view, R.id.ez, "field 'mBtnHome'", AppCompatImageView.class);
        viewBtnHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only show state are bound without listeners and are not kept in this class.
        target.mSaveText = Utils.findRequiredViewAsType(source, R.id.uw, "field 'mSaveText'", TextView.class);
        target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.w9, "field 'mShareRecyclerView'", RecyclerView.class);
        target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.um, "field 'mPreViewProgressbar'", ProgressBar.class);
        target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.un, "field 'mImageThumbnail'", ImageView.class);
        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.t_, "field 'mPreviewLayout'", LinearLayout.class);
        // The preview image is both a target field and a click target, so the field and
        // viewImagePreview hold the same view.
        view = Utils.findRequiredView(source, R.id.uj, "field 'mImagePreview' and method 'onClick'");
        target.mImagePreview = Utils.castView(view, R.id.uj, "field 'mImagePreview'", AppCompatImageView.class);
        viewImagePreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.uk, "field 'mImagePreviewLayout'", FrameLayout.class);
        target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.ux, "field 'mSaveHintLayout'", LinearLayout.class);
        target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.v0, "field 'mSaveProgressBar'", CircularProgressView.class);
        target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.ul, "field 'mSaveCompleteTV'", TextView.class);
        // The banner container is kept as a plain View because only visibility, width and clicks
        // are used.
        view = Utils.findRequiredView(source, R.id.n6, "field 'mInternalRecommended' and method 'onClick'");
        target.mInternalRecommended = view;
        viewInternalRecommended = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgInternalRecommended = Utils.findRequiredViewAsType(source, R.id.n2, "field 'imgInternalRecommended'", ImageView.class);
        // Bound only for its click: with no field for it, viewBtnCreateNew is the only reference
        // kept.
        view = Utils.findRequiredView(source, R.id.a28, "method 'onClick'");
        viewBtnCreateNew = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last lookup; reaching it means every required view was found.
        target.mRecommendText = Utils.findRequiredViewAsType(source, R.id.a3b, "field 'mRecommendText'", TextView.class);
    }

    /**
     * Can run only once: a second call throws, because target is cleared on the first.
     */
    @Override
    public void unbind() {
        // Copied to a local first, so the field can be nulled before the target's fields are
        // cleared.
        FreeResultActivity target = this.target;
        if (target != null) {
            this.target = null;
            // The target's view fields are nulled, so the activity holds none of these views after
            // unbinding.
            target.mBtnBack = null;
            target.mBtnHome = null;
            target.mSaveText = null;
            target.mShareRecyclerView = null;
            target.mPreViewProgressbar = null;
            target.mImageThumbnail = null;
            target.mPreviewLayout = null;
            target.mImagePreview = null;
            target.mImagePreviewLayout = null;
            target.mSaveHintLayout = null;
            target.mSaveProgressBar = null;
            target.mSaveCompleteTV = null;
            target.mInternalRecommended = null;
            target.imgInternalRecommended = null;
            target.mRecommendText = null;
            // The listeners are removed from the kept views so they no longer hold a reference to
            // the activity after unbinding.
            this.viewBtnBack.setOnClickListener(null);
            this.viewBtnBack = null;
            this.viewBtnHome.setOnClickListener(null);
            this.viewBtnHome = null;
            this.viewImagePreview.setOnClickListener(null);
            this.viewImagePreview = null;
            this.viewInternalRecommended.setOnClickListener(null);
            this.viewInternalRecommended = null;
            this.viewBtnCreateNew.setOnClickListener(null);
            this.viewBtnCreateNew = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
