/*
 * Binds the five views of LayoutFragment by id: each is looked up in the source view, checked
 * against its field type and assigned to the fragment's package-private field. No listeners are
 * set here, so unbind only nulls those fields, and a second unbind throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class LayoutFragment_ViewBinding implements Unbinder {
    private LayoutFragment target;

    public LayoutFragment_ViewBinding(LayoutFragment target, View source) {
        this.target = target;
        target.mTemplatesRecyclerView = Utils.findRequiredViewAsType(source, R.id.z3, "field 'mTemplatesRecyclerView'", RecyclerView.class);
        target.mBtnRatio = Utils.findRequiredViewAsType(source, R.id.pq, "field 'mBtnRatio'", RelativeLayout.class);
        target.mTvRatio = Utils.findRequiredViewAsType(source, R.id.pr, "field 'mTvRatio'", TextView.class);
        // mViewLine is a plain View, so findRequiredView returns it without a type check or cast.
        target.mViewLine = Utils.findRequiredView(source, R.id.z2, "field 'mViewLine'");
        target.mIvShadow = Utils.findRequiredViewAsType(source, R.id.z4, "field 'mIvShadow'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        LayoutFragment target = this.target;
        if (target != null) {
            // Clearing this first makes any later unbind reach the throwing branch.
            this.target = null;
            target.mBtnRatio = null;
            target.mIvShadow = null;
            target.mTemplatesRecyclerView = null;
            target.mTvRatio = null;
            target.mViewLine = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
