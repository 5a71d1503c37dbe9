/*
 * Looks up the mosaic and eraser mode buttons by id and assigns them to the fragment as
 * LinearLayouts, which the fragment later recolors as a group. unbind clears both fields and
 * throws if the bindings were already cleared.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageMosaicBrushFragment_ViewBinding implements Unbinder {
    private ImageMosaicBrushFragment mTarget;

    public ImageMosaicBrushFragment_ViewBinding(ImageMosaicBrushFragment target, View source) {
        this.mTarget = target;
        // Required typed lookup, so the layout must contain both ids as LinearLayouts or the
        // constructor throws.
        target.mBtnMosaic = Utils.findRequiredViewAsType(source, R.id.f9, "field 'mBtnMosaic'", LinearLayout.class);
        target.mBtnEraser = Utils.findRequiredViewAsType(source, R.id.eo, "field 'mBtnEraser'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ImageMosaicBrushFragment target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            target.mBtnMosaic = null;
            target.mBtnEraser = null;
        }
    }
}
