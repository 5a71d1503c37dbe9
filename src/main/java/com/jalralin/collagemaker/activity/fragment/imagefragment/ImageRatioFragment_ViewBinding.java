/*
 * Binds the ratio list, its title and the apply container to the fragment. The apply and cancel
 * views are routed to onClickBtnApply and onClickBtnCancel through debounced listeners. Unlike the
 * other views, the two click views are kept only in this binding so unbind can remove their
 * listeners. unbind may run once and throws on a second call.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageRatioFragment_ViewBinding implements Unbinder {
    private ImageRatioFragment mTarget;
    private View mApplyView;
    private View mCancelView;

    public ImageRatioFragment_ViewBinding(ImageRatioFragment target, View source) {
        this.mTarget = target;
        target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.u3, "field 'mRatioRecyclerView'", RecyclerView.class);
        target.mRatioTitle = Utils.findRequiredViewAsType(source, R.id.u4, "field 'mRatioTitle'", TextView.class);
        target.applyContainerLayout = Utils.findRequiredView(source, R.id.c1, "field 'applyContainerLayout'");
        // No field receives this view and only the method is bound, so the description names just
        // the method.
        View view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
        this.mApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBtnApply();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.e9, "method 'onClickBtnCancel'");
        this.mCancelView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBtnCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ImageRatioFragment target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mRatioRecyclerView = null;
            target.mRatioTitle = null;
            target.applyContainerLayout = null;
            // Clearing the listener drops the view's reference to the anonymous listener, which
            // captures the fragment.
            this.mApplyView.setOnClickListener(null);
            this.mApplyView = null;
            this.mCancelView.setOnClickListener(null);
            this.mCancelView = null;
        }
    }
}
