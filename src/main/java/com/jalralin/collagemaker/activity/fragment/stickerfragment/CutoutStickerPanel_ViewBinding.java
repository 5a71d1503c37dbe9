/*
 * Binds CutoutStickerPanel's recycler view, delete strip and strip text by id from the source view
 * into the panel's fields, and clears all three on unbind. The panel's grid setup, zone checks and
 * strip styling read these fields, so they rely on this binding having run and not yet been
 * undone.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class CutoutStickerPanel_ViewBinding implements Unbinder {
    private CutoutStickerPanel target;

    public CutoutStickerPanel_ViewBinding(CutoutStickerPanel target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.u_, "field 'mRecyclerView'", RecyclerView.class);
        // Typed only as View, which is enough for the strip's background colour and on-screen
        // position.
        target.mLayoutToastDelete = Utils.findRequiredView(source, R.id.pj, "field 'mLayoutToastDelete'");
        target.mToastDelete = Utils.findRequiredViewAsType(source, R.id.a07, "field 'mToastDelete'", TextView.class);
    }

    @Override
    public void unbind() {
        CutoutStickerPanel target = this.target;
        // Unbinding twice throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLayoutToastDelete = null;
        target.mToastDelete = null;
    }
}
