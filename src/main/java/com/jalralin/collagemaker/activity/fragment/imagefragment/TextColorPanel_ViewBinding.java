/*
 * Fills TextColorPanel's ten view fields from its inflated layout by id and clears them on unbind.
 * The panel attaches its own listeners in onViewCreated, not here.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextColorPanel_ViewBinding implements Unbinder {
    private TextColorPanel target;

    public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout change
        // shows up at bind time rather than as a null field later.
        target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
        target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.sn, "field 'mOpacitySeekbar'", SeekBar.class);
        target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.zl, "field 'mTvOpacity'", TextView.class);
        target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.a3p, "field 'mTvTextOpacity'", TextView.class);
        target.mTvTextColor = Utils.findRequiredViewAsType(source, R.id.a3o, "field 'mTvTextColor'", TextView.class);
        target.mTvShadow = Utils.findRequiredViewAsType(source, R.id.zn, "field 'mTvShadow'", TextView.class);
        target.mTvOutline = Utils.findRequiredViewAsType(source, R.id.zm, "field 'mTvOutline'", TextView.class);
        // Both SwitchCompat fields must be bound before onViewCreated, which reads and sets their
        // checked state.
        target.mSwitchShadow = Utils.findRequiredViewAsType(source, R.id.yf, "field 'mSwitchShadow'", SwitchCompat.class);
        target.mSwitchOutline = Utils.findRequiredViewAsType(source, R.id.ye, "field 'mSwitchOutline'", SwitchCompat.class);
        // Bound as a LinearLayout because the panel reads its first two children as an ImageView
        // and a TextView.
        target.mTvApplyToAll = Utils.findRequiredViewAsType(source, R.id.zf, "field 'mTvApplyToAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TextColorPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind throw IllegalStateException.
        this.target = null;

        // Only the field references are dropped here. Listeners the panel set on these views stay
        // on the views themselves.
        target.mColorSelectorRv = null;
        target.mOpacitySeekbar = null;
        target.mTvOpacity = null;
        target.mTvTextOpacity = null;
        target.mTvTextColor = null;
        target.mTvShadow = null;
        target.mTvOutline = null;
        target.mSwitchShadow = null;
        target.mSwitchOutline = null;
        target.mTvApplyToAll = null;
    }
}
