/*
 * Fills TextBackgroundPanel's six view fields from its inflated layout by id and clears them on
 * unbind. No click listeners are attached here.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextBackgroundPanel_ViewBinding implements Unbinder {
    private TextBackgroundPanel target;

    public TextBackgroundPanel_ViewBinding(TextBackgroundPanel target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or the view has another type, so a
        // mismatched layout fails during binding.
        target.mColorLayout = Utils.findRequiredViewAsType(source, R.id.zg, "field 'mColorLayout'", LinearLayout.class);
        target.mGradientLayout = Utils.findRequiredViewAsType(source, R.id.zh, "field 'mGradientLayout'", LinearLayout.class);
        // R.id.sn and R.id.zl are the same ids TextColorPanel_ViewBinding uses for its opacity
        // seek bar and label.
        target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.sn, "field 'mOpacitySeekbar'", SeekBar.class);
        target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.zl, "field 'mTvOpacity'", TextView.class);

        target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.a32, "field 'mTvTextOpacity'", TextView.class);
        target.mTvTextBg = Utils.findRequiredViewAsType(source, R.id.a1y, "field 'mTvTextBg'", TextView.class);
    }

    @Override
    public void unbind() {
        TextBackgroundPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind throw. After unbind, the panel's view fields
        // are all null.
        this.target = null;

        target.mColorLayout = null;
        target.mGradientLayout = null;
        target.mOpacitySeekbar = null;
        target.mTvOpacity = null;
        target.mTvTextOpacity = null;
        target.mTvTextBg = null;
    }
}
