/*
 * A SeekBar paired with a label that shows its value, with a range that can be shifted below zero.
 * The bar's progress starts at 0, so values are mapped by adding the absolute offset: progress =
 * value + |offset| and max = range + |offset|. User drags update the label and are passed on to a
 * single listener. Values set from code update the label directly.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photocollage.photoeditor.photocollageeditos.R;

public class SeekBarWithTextView extends LinearLayout {
    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Only its absolute value is used to shift progress.
     */
    private int offset;
    private int range = 100;
    private OnSeekChangeListener seekListener;
    private boolean reversed;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.k, defStyleAttr, 0);

        // Attribute index 0 picks the vertical or horizontal layout; both must contain the bar and
        // label ids looked up below.
        boolean vertical = a.getBoolean(0, false);
        if (vertical) LayoutInflater.from(context).inflate(R.layout.fx, this, true);
        else LayoutInflater.from(context).inflate(R.layout.fw, this, true);

        a.recycle();
        seekBar = findViewById(R.id.vi);
        valueText = findViewById(R.id.vj);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made from code stop here; setValue and setRange refresh the label
                // themselves and do not notify the listener.
                if (!fromUser) {
                    return;
                }
                updateText();
                if (seekListener != null) {
                    seekListener.onProgressChanged3(SeekBarWithTextView.this, getValue(), fromUser);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) {
                    seekListener.onStartDrag(SeekBarWithTextView.this);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) {
                    seekListener.onStopDrag(SeekBarWithTextView.this);
                }
                // Refreshes the label once more after the listener has run.
                updateText();
            }
        });
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setThumbResource(int resId) {
        seekBar.setThumb(getResources().getDrawable(resId));
    }

    private void updateText() {
        // Reversed mode shows the distance from the top of the range; e.g. range 100 and value 30
        // show 70.
        valueText.setText(String.valueOf((reversed ? range - getValue() : getValue())));
    }

    public int getValue() {
        // E.g. offset -50 and progress 20 give -30.
        return (seekBar.getProgress() - Math.abs(offset));
    }

    public void setValue(int value) {
        seekBar.setProgress(value + Math.abs(offset));
        updateText();
    }

    public void setRange(int offset, int range) {
        this.offset = offset;
        this.range = range;

        // E.g. setRange(-50, 50) gives max 100, so values run from -50 to 50.
        seekBar.setMax(range + Math.abs(offset));
        updateText();
    }

    /**
     * Shows or hides the value label; a hidden label keeps its space so the bar does not move.
     */
    public void setTextVisible(boolean visible) {
        valueText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSeekBarEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        // The label colour follows the enabled state.
        valueText.setTextColor(getResources().getColor(enabled ? R.color.l7 : R.color.cj));
    }

    public void setSeekListener(OnSeekChangeListener l) {
        this.seekListener = l;
    }

    public interface OnSeekChangeListener {
        void onProgressChanged3(SeekBarWithTextView seekBar, int value, boolean isUser);

        void onStartDrag(SeekBarWithTextView seekBar);

        void onStopDrag(SeekBarWithTextView seekBar);
    }
}
