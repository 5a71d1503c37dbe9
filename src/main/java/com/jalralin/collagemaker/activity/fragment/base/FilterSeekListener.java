/*
 * Turns a seek bar's progress into one setting on an ImageEditBaseFragment's adjustValues, with
 * the setting picked by that fragment's selectedSubIndex. Only progress changes made by the user
 * write values. When a drag ends, the listener calls the fragment's onFilterChanged, so values set
 * during the drag are acted on then. The listener holds the fragment and reads and writes its
 * fields directly.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

class FilterSeekListener implements SeekBarWithTextView.OnSeekChangeListener {
    final ImageEditBaseFragment fragment;

    FilterSeekListener(final ImageEditBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartDrag(final SeekBarWithTextView seekBarWithTextView) {
    }

    @Override
    public void onProgressChanged3(final SeekBarWithTextView seekBarWithTextView, final int progress, final boolean fromUser) {
        if (!fromUser) return;
        final ImageEditBaseFragment fragment = this.fragment;
        // Index 7, and any index without a case, falls to default and changes nothing.
        switch (fragment.selectedSubIndex) {
            case 0: {
                fragment.adjustValues.setBrightness(progress / 50.0f);
                break;
            }
            case 1: {
                // Contrast is centred on 1: progress 0 gives 1.0, 50 gives 1.3 and -50 gives 0.7.
                fragment.adjustValues.setContrast(progress / 50.0f * 0.3f + 1.0f);
                break;
            }
            case 2: {
                fragment.adjustValues.setWarmth(progress / 50.0f);
                break;
            }
            case 3: {
                final float value = progress / 50.0f;
                float scaled;
                // Only positive values get the 1.05 boost, so progress 50 gives saturation 2.05
                // while -50 gives 0.
                if (value > 0.0f) {
                    scaled = value * 1.05f;
                } else {
                    scaled = value;
                }
                fragment.adjustValues.setSaturation(scaled + 1.0f);
                break;
            }
            case 4: {
                fragment.adjustValues.setFade(progress / 100.0f);
                break;
            }
            case 5: {
                // Progress 0 maps to 1.0, and progress 50 gives 87.5 / 50 = 1.75.
                fragment.adjustValues.setHighlights((progress * 0.75f + 50.0f) / 50.0f);
                break;
            }
            case 6: {
                fragment.adjustValues.setShadows((progress * 0.55f + 50.0f) / 50.0f);
                break;
            }
            case 8: {
                fragment.adjustValues.setSharpen(progress / 5.0f);
                break;
            }
            case 9: {
                fragment.adjustValues.setVignette(progress / 100.0f);
                break;
            }
            case 10: {
                // Grain starts at 0.11 for progress 0 and reaches 0.71 at progress 100.
                fragment.adjustValues.setGrain(progress / 100.0f * 0.6f + 0.11f);
                break;
            }
            case 11: {
                fragment.adjustValues.setHue(progress / 100.0f * 0.04f);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onStopDrag(final SeekBarWithTextView seekBarWithTextView) {
        fragment.onFilterChanged();
    }
}
