/*
 * Finds GeneralStickerPanel's recycler view by id when constructed and stores it in the panel.
 * unbind clears that field and drops the panel reference.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class GeneralStickerPanel_ViewBinding implements Unbinder {
    private GeneralStickerPanel target;



    public GeneralStickerPanel_ViewBinding(GeneralStickerPanel target, View source) {
        this.target = target;

        // Throws when source has no view with this id or the view is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.u_, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GeneralStickerPanel target = this.target;
        // A repeated unbind throws here, since target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;



        target.mRecyclerView = null;
    }
}
