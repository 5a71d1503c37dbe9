/*
 * Wires the apply button R.id.dz in FreeFilterFragment's view to onClickBtnApply through
 * Butterknife's debouncing listener, which collapses rapid repeated clicks. findRequiredView
 * throws when the view is missing. unbind removes the listener and clears the target, so a second
 * unbind throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeFilterFragment_ViewBinding implements Unbinder {
    private FreeFilterFragment target;

    private View applyView;

    public FreeFilterFragment_ViewBinding(final FreeFilterFragment target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.dz, "method 'onClickBtnApply'");
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnApply();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        applyView.setOnClickListener(null);
        applyView = null;
    }
}
