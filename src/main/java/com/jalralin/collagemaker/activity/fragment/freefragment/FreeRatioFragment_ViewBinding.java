/*
 * Finds FreeRatioFragment's recycler, title and title bar by id and assigns them to its
 * package-private fields. findRequiredViewAsType throws when a view is missing or has another
 * type. The apply (R.id.dz) and cancel (R.id.e9) buttons are wired to onClickBtnApply and
 * onClickBtnCancel through debouncing listeners that collapse rapid repeated clicks. unbind
 * reverses all of this.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeRatioFragment_ViewBinding implements Unbinder {
    private FreeRatioFragment target;

    private View applyView;
    private View cancelView;

    public FreeRatioFragment_ViewBinding(final FreeRatioFragment target, View source) {
        this.target = target;

        View view;
        target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.u3, "field 'mRatioRecyclerView'", RecyclerView.class);
        target.mRatioTitle =  Utils.findRequiredViewAsType(source, R.id.u4, "field 'mRatioTitle'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.c1, "field 'mTitleBar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnApply();
            }
        });
        view = Utils.findRequiredView(source, R.id.e9, "method 'onClickBtnCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnCancel();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is kept because this.target is nulled first. That makes a second unbind
        // throw IllegalStateException while the fields of the real fragment are still cleared.
        FreeRatioFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRatioRecyclerView = null;
        target.mRatioTitle = null;
        target.mTitleBar = null;

        // Removing the listeners drops the reference to the fragment held by each anonymous
        // listener, not just the binding's own field.
        applyView.setOnClickListener(null);
        this.applyView = null;
        cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
