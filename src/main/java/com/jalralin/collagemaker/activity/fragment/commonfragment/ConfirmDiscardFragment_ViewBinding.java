/*
 * The constructor finds the three views in the fragment's root, fills the fragment's two button
 * fields and gives all three views one click listener. unbind undoes all of this and may run only
 * once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Binds the cancel and discard buttons and routes them, and the dimmed area around the panel, to
 * ConfirmDiscardFragment.onClick.
 */
public class ConfirmDiscardFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind finds it null and throws.
     */
    private ConfirmDiscardFragment target;
    private View cancelView;
    private View confirmView;
    private View outsideView;

    public ConfirmDiscardFragment_ViewBinding(final ConfirmDiscardFragment target, View source) {
        this.target = target;
        // One debouncing listener serves all three views, so a second click that arrives right
        // after a handled one is dropped.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        };
        // findRequiredView throws when the layout lacks the id, with the field and method named in
        // its message, so a layout change fails here at bind time.
        cancelView = Utils.findRequiredView(source, R.id.e9, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = Utils.castView(cancelView, R.id.e9, "field 'mBtnCancel'", TextView.class);
        cancelView.setOnClickListener(listener);
        confirmView = Utils.findRequiredView(source, R.id.ee, "field 'mBtnConfirm' and method 'onClick'");
        target.mBtnConfirm = Utils.castView(confirmView, R.id.ee, "field 'mBtnConfirm'", TextView.class);
        confirmView.setOnClickListener(listener);
        // This view has no field; it is bound only for its click.
        outsideView = Utils.findRequiredView(source, R.id.hn, "method 'onClick'");
        outsideView.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        ConfirmDiscardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnCancel = null;
        target.mBtnConfirm = null;
        // The listeners are removed so the views stop holding the fragment through them.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        outsideView.setOnClickListener(null);
        outsideView = null;
    }
}
