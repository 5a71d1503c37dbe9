/*
 * Finds the two required buttons in the fragment's view and routes their clicks to onBtnClick
 * through ButterKnife's debouncing listeners, which drop rapid repeat taps. It keeps the button
 * references so that unbind can detach the listeners and drop the fragment.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageFrameFragment_ViewBinding implements Unbinder {
    private ImageFrameFragment target;
    private View viewDz;
    private View viewE9;

    public ImageFrameFragment_ViewBinding(final ImageFrameFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.dz, "method 'onBtnClick'");
        viewDz = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.e9, "method 'onBtnClick'");
        viewE9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The null target marks bindings that are already cleared, so a second unbind call throws
        // instead of touching the released views.
        ImageFrameFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        viewDz.setOnClickListener(null);
        viewDz = null;
        viewE9.setOnClickListener(null);
        viewE9 = null;
    }
}
