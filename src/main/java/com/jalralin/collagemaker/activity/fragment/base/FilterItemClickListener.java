package com.jalralin.collagemaker.activity.fragment.base;

import android.view.View;

import com.jalralin.collagemaker.activity.widget.ColorCircleView;

/**
 * Click handler for a color swatch; the tab selected in the fragment picks which color pair is
 * written.
 */
class FilterItemClickListener implements View.OnClickListener {
    final ImageEditBaseFragment outer;

    FilterItemClickListener(ImageEditBaseFragment this_) {
        outer = this_;
    }

    @Override
    public void onClick(View v) {
        // the tag holds the index into the color arrays
        View tintView = (ColorCircleView) v;
        if(outer.selectedTab == 0) {
            // The view tag must be an Integer index inside tintColors, or this throws.
            outer.adjustValues.setHighlightsTintColor(outer.tintColors[((Integer) tintView.getTag()).intValue()]);
            // Picking a non-zero color starts it at half intensity; zero switches the effect off
            // by setting intensity to 0.
            if(outer.adjustValues.getHighlightsTintColor() != 0) {
                outer.adjustValues.setHighlightTint(0.5f);
            }
            else {
                outer.adjustValues.setHighlightTint(0f);
            }

            outer.updateTabSeekBar();
        }
        else {
            // Same rule for the second tab: the tag indexes styleColors and must be in range.
            outer.adjustValues.setShadowsTintColor(outer.styleColors[((Integer) tintView.getTag()).intValue()]);
            if(outer.adjustValues.getShadowsTintColor() != 0) {
                outer.adjustValues.setShadowsTint(0.5f);
            }
            else {
                outer.adjustValues.setShadowsTint(0f);
            }

            outer.updateTabSeekBar();
        }

        // The circles are re-marked and the change reported after either branch, so both tabs go
        // through the same path.
        outer.updateColorSelection(true);
        outer.onFilterChanged();
    }
}
