/*
 * Binds the mirror fragment's two mode buttons and its two selection indicator views from an
 * inflated layout. Both buttons are wired to the fragment's single onClickView handler through
 * debounced listeners. The constructor needs a view tree that contains all four ids, because every
 * lookup is required and throws when one is missing. unbind undoes each assignment and may run
 * only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageMirrorFragment_ViewBinding implements Unbinder {
    private ImageMirrorFragment mTarget;
    /**
     * Kept here so unbind can still detach the listener after it has nulled the fragment's own
     * button fields.
     */
    private View mMirror2DView;
    private View mMirror3DView;

    public ImageMirrorFragment_ViewBinding(ImageMirrorFragment target, View source) {
        this.mTarget = target;
        // The description string is used only in the exception message that a failed required
        // lookup throws.
        View view = Utils.findRequiredView(source, R.id.qz, "field 'mBtnMirror2D' and method 'onClickView'");
        target.mBtnMirror2D = Utils.castView(view, R.id.qz, "field 'mBtnMirror2D'", TextView.class);
        this.mMirror2DView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both buttons share this handler, so onClickView has to tell 2D from 3D by the
                // clicked view.
                target.onClickView(clickedView);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.r0, "field 'mBtnMirror3D' and method 'onClickView'");
        target.mBtnMirror3D = Utils.castView(view1, R.id.r0, "field 'mBtnMirror3D'", TextView.class);
        this.mMirror3DView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickView(clickedView);
            }
        });
        // The indicator views get no listener and are only handed to the fragment.
        target.mSelected2D = Utils.findRequiredView(source, R.id.vs, "field 'mSelected2D'");
        target.mSelected3D = Utils.findRequiredView(source, R.id.vt, "field 'mSelected3D'");
    }

    @Override
    public void unbind() {
        ImageMirrorFragment target = this.mTarget;
        // A second unbind finds mTarget already null and throws rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mBtnMirror2D = null;
            target.mBtnMirror3D = null;
            target.mSelected2D = null;
            target.mSelected3D = null;
            this.mMirror2DView.setOnClickListener(null);
            this.mMirror2DView = null;
            this.mMirror3DView.setOnClickListener(null);
            this.mMirror3DView = null;
        }
    }
}
