/*
 * Connects a StickerCutoutFragment to its inflated layout. The constructor looks up two
 * LinearLayout buttons and a RecyclerView by id and stores them in the fragment's fields. Clicks
 * on both buttons go to the fragment's single onClick handler. unbind reverses this and may run
 * only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class StickerCutoutFragment_ViewBinding implements Unbinder {
    private StickerCutoutFragment target;

    /**
     * Held so unbind can remove the click listener after the fragment's own field for this view
     * has been nulled.
     */
    private View cutoutView;

    private View shapeView;

    public StickerCutoutFragment_ViewBinding(final StickerCutoutFragment fragment, View source) {
        this.target = fragment;

        // findRequiredView throws if the id is missing from source, so a layout without this
        // button fails here rather than later with a null field.
        View view = Utils.findRequiredView(source, R.id.eg, "field 'mBtnCutout' and method 'onClick'");
        fragment.mBtnCutout = Utils.castView(view, R.id.eg, "field 'mBtnCutout'", LinearLayout.class);
        cutoutView = view;
        // The debouncing listener filters rapid repeated taps. Both buttons call the same onClick,
        // which receives the tapped view to tell them apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.fv, "field 'mBtnShape' and method 'onClick'");
        fragment.mBtnShape = Utils.castView(view, R.id.fv, "field 'mBtnShape'", LinearLayout.class);
        shapeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.w6, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerCutoutFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw instead of running on views that
        // are already cleared.
        this.target = null;

        target.mBtnCutout = null;
        target.mBtnShape = null;
        target.mRecyclerView = null;

        cutoutView.setOnClickListener(null);
        cutoutView = null;

        shapeView.setOnClickListener(null);
        shapeView = null;
    }
}
