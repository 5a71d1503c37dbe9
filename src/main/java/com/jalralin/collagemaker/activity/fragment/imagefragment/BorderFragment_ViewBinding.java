/*
 * Binds BorderFragment's two value labels, two seek bars and radius row to the fragment's fields
 * with ButterKnife, throwing if any view is missing or of another type; unbind nulls them all and
 * may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class BorderFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind, which marks the bindings as released.
     */
    private BorderFragment target;

    public BorderFragment_ViewBinding(BorderFragment target, View source) {
        this.target = target;
        target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id.db, "field 'mBorderLevel'",
                TextView.class);
        target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.da, "field 'mBorderSeekbar'",
                SeekBar.class);
        target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.wz, "field 'mSpaceLevel'",
                TextView.class);
        target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.wy, "field 'mSpaceSeekbar'",
                SeekBar.class);
        target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.d_, "field 'mBorderLayout'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        BorderFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBorderLevel = null;
        target.mBorderSeekbar = null;
        target.mSpaceLevel = null;
        target.mSpaceSeekbar = null;
        target.mBorderLayout = null;
    }
}
