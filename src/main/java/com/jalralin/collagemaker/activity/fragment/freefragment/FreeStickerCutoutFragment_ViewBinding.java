/*
 * Wires FreeStickerCutoutFragment to its layout with ButterKnife. The constructor finds the cutout
 * and shape buttons and the recycler view in the given source view and stores them in the
 * fragment's fields. Both buttons send clicks to the fragment's single onClick, which must tell
 * them apart by the view it is passed. unbind may be called only once; it clears the fields and
 * detaches the listeners.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeStickerCutoutFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private FreeStickerCutoutFragment target;
    /**
     * Kept only so that unbind can remove the listener set on it.
     */
    private View cutoutView;
    private View shapeView;

    public FreeStickerCutoutFragment_ViewBinding(final FreeStickerCutoutFragment target,
                                                 View source) {
        this.target = target;

        // Throws if the id is absent; the quoted text names the field and method in the error
        // message.
        View view = Utils.findRequiredView(source, R.id.eg, "field 'mBtnCutout' and method 'onClick'");
        target.mBtnCutout = Utils.castView(view, R.id.eg, "field 'mBtnCutout'", LinearLayout.class);
        cutoutView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fv, "field 'mBtnShape' and method 'onClick'");
        target.mBtnShape = Utils.castView(view, R.id.fv, "field 'mBtnShape'", LinearLayout.class);
        shapeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Fails with an exception if the view is missing or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.w6, "field 'mRecyclerView'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        FreeStickerCutoutFragment target = this.target;
        if (target == null) {
            // A second call fails here instead of clearing the fields twice.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBtnCutout = null;
            target.mBtnShape = null;
            target.mRecyclerView = null;
            // Listeners are removed so the views no longer hold the fragment through the anonymous
            // listeners.
            cutoutView.setOnClickListener(null);
            cutoutView = null;
            shapeView.setOnClickListener(null);
            shapeView = null;
        }
    }
}
