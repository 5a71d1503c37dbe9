/*
 * Binds BodyAbsStickerPanel's views: the constructor finds the recycler view by id in the source
 * view and stores it in the panel's field. unbind clears that field and drops this binding's
 * reference to the panel.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class BodyAbsStickerPanel_ViewBinding implements Unbinder {
    private BodyAbsStickerPanel target;



    public BodyAbsStickerPanel_ViewBinding(BodyAbsStickerPanel target, View source) {
        this.target = target;

        // Throws when no view with this id exists in source or when it is not a RecyclerView; the
        // quoted field name is used in that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.u_, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BodyAbsStickerPanel target = this.target;
        // A second unbind fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;



        target.mRecyclerView = null;
    }
}
