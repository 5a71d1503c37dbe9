/*
 * Builds a horizontal row in code and maps the bar's 0-based progress onto min..max by adding min.
 * Each bar change updates the value label and the bubble, then goes to the seek listeners. A tap
 * on a tab label changes toggleState and tells the mode listeners; a tap on the icon flips toggled
 * and tells the toggle listeners. controlsEnabled gates both taps, and every listener list is
 * copied before it is walked, so a listener may add or remove listeners while it is being called.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * SeekBar with a value label and, in front of it, two labels that act as tabs (toggle state 0 and
 * 1) and a toggle icon. Values run from min to max. Picking a tab tells the mode listeners, a tap
 * on the icon swaps its image and tells the toggle listeners.
 */
public class XSeekBarWithTextView extends LinearLayout {

    public interface SeekListener {
        void onStartTracking(XSeekBarWithTextView seekBar);

        void onProgressChanged2(XSeekBarWithTextView seekBar, int value, boolean fromUser);

        void onStopTracking(XSeekBarWithTextView seekBar);
    }

    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    public interface ToggleListener {
        void onToggle();
    }

    /**
     * Each list holds a listener at most once, because the add methods skip null and duplicates.
     */
    private final List<SeekListener> seekListeners = new ArrayList<>();
    private final List<ModeChangeListener> modeListeners = new ArrayList<>();
    private final List<ToggleListener> toggleListeners = new ArrayList<>();

    private ImageView toggleIcon;
    private TextView leftLabel;
    private TextView rightLabel;
    private SeekBar seekBar;
    private TextView valueText;
    /** Shows the value above the bar while it is dragged; fades out after. */
    TextView bubbleText;

    /**
     * The value shown for progress 0. The SeekBar itself always starts at 0, so getValue is
     * progress + min.
     */
    private int min;
    /**
     * Either 0 or 1: which tab label gets the selected colour.
     */
    private int toggleState;
    /**
     * Null until setToggleImages is called, and again after reset. While it is null the icon stays
     * hidden and its image is left untouched.
     */
    private int[] toggleImages;
    /**
     * Chooses between the two toggle images and is flipped by each enabled tap on the icon.
     */
    private boolean toggled;
    /**
     * When false, taps on the icon and the tab labels are ignored, in addition to the widgets
     * being disabled.
     */
    private boolean controlsEnabled = true;

    public XSeekBarWithTextView(Context context) {
        this(context, null);
    }

    public XSeekBarWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSeekBarWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        toggleIcon = new ImageView(context);
        toggleIcon.setVisibility(GONE);
        toggleIcon.setOnClickListener(v -> {
            if (!controlsEnabled) {
                return;
            }
            // onToggle gets no argument and toggled has no getter, so listeners learn only that a
            // tap happened.
            toggled = !toggled;
            updateToggleImage();
            for (ToggleListener listener : new ArrayList<>(toggleListeners)) {
                listener.onToggle();
            }
        });
        addView(toggleIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Both labels are added after the icon, so the row reads icon, left tab, right tab,
        // bubble, bar, value.
        leftLabel = createLabel(context, 0);
        rightLabel = createLabel(context, 1);

        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        bubbleText = new TextView(context);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setVisibility(GONE);
        // Inserting at the bar's index shifts the bar one place right, so the bubble sits just
        // before the bar in the row.
        addView(bubbleText, indexOfChild(seekBar), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The default range is 0..100 with min 0, until setRange changes it.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateText();
                bubbleText.setText(String.valueOf(getValue()));
                for (SeekListener listener : new ArrayList<>(seekListeners)) {
                    listener.onProgressChanged2(XSeekBarWithTextView.this, getValue(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Cancels a fade still running from the last release, so the bubble is fully
                // visible again when a new drag starts soon after.
                bubbleText.clearAnimation();
                bubbleText.setText(String.valueOf(getValue()));
                bubbleText.setVisibility(VISIBLE);
                for (SeekListener listener : new ArrayList<>(seekListeners)) {
                    listener.onStartTracking(XSeekBarWithTextView.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The bubble fades out over 300 ms, and the posted task sets it GONE after the
                // same 300 ms.
                AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                fade.setDuration(300);
                fade.setAnimationListener(new ClearAnimationListener(XSeekBarWithTextView.this));
                bubbleText.startAnimation(fade);
                bubbleText.postDelayed(() -> bubbleText.setVisibility(GONE), 300);
                for (SeekListener listener : new ArrayList<>(seekListeners)) {
                    listener.onStopTracking(XSeekBarWithTextView.this);
                }
            }
        });
        // Fills the value label and the tab colours once, before any caller has set a value or a
        // state.
        updateText();
        updateTabs();
    }

    /**
     * Each label captures its own state, 0 or 1. A tap on the tab that is already selected does
     * nothing and calls no listener.
     */
    private TextView createLabel(Context context, final int state) {
        TextView label = new TextView(context);
        label.setVisibility(GONE);
        label.setPadding(12, 0, 12, 0);
        label.setOnClickListener(v -> {
            if (controlsEnabled && toggleState != state) {
                setToggleState(state);
                for (ModeChangeListener listener : new ArrayList<>(modeListeners)) {
                    listener.onModeChanged(state);
                }
            }
        });
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    private void updateText() {
        valueText.setText(String.valueOf(getValue()));
    }

    private void updateTabs() {
        // The colour l7 marks the selected tab and cj the other one; setControlsEnabled uses the
        // same pair for the value label.
        int on = getResources().getColor(R.color.l7);
        int off = getResources().getColor(R.color.cj);
        leftLabel.setTextColor(toggleState == 0 ? on : off);
        rightLabel.setTextColor(toggleState == 1 ? on : off);
    }

    private void updateToggleImage() {
        if (toggleImages != null) {
            toggleIcon.setImageResource(toggled ? toggleImages[1] : toggleImages[0]);
        }
    }

    public int getValue() {
        // With min -50 and progress 30, the value is -20.
        return seekBar.getProgress() + min;
    }

    /**
     * Values outside the range are clamped by the SeekBar.
     */
    public void setValue(int value) {
        // For min 10, setValue(25) sets the progress to 15.
        seekBar.setProgress(value - min);
        updateText();
    }

    public void setRange(int min, int max) {
        // The value is read with the old min before min changes, so the value the user sees is
        // kept wherever the new range allows it.
        int value = getValue();
        this.min = min;
        // A max below min gives an empty range, in which progress 0 is the only value.
        seekBar.setMax(Math.max(0, max - min));
        // For example, with value 80 in 0..100, setRange(-50, 50) clamps the value to 50 and
        // stores it as progress 100.
        setValue(Math.max(min, Math.min(max, value)));
    }

    /** The selected tab: 0 for the left label, 1 for the right. */
    public int getToggleState() {
        return toggleState;
    }

    public void setToggleState(int state) {
        // No mode listener is called here; only taps on a label call them, so changes made from
        // code stay silent.
        toggleState = state;
        updateTabs();
    }

    /** Shows the two tab labels with the given string resources. */
    public void setLabelValues(int leftResId, int rightResId) {
        leftLabel.setText(leftResId);
        rightLabel.setText(rightResId);
        // The labels are shown without touching toggleState, so the current tab keeps its colour.
        leftLabel.setVisibility(VISIBLE);
        rightLabel.setVisibility(VISIBLE);
    }

    /** Shows one title label, without a second tab, and selects mode. */
    public void setTitleAndMode(int titleResId, int mode) {
        leftLabel.setText(titleResId);
        leftLabel.setVisibility(VISIBLE);
        rightLabel.setVisibility(GONE);
        // With the right label hidden, mode still decides whether the single left label gets the
        // selected or the unselected colour.
        setToggleState(mode);
    }

    public void setRightLabelVisible(boolean visible) {
        rightLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The toggle icon's images, untoggled first. */
    public void setToggleImages(int offResId, int onResId) {
        toggleImages = new int[]{offResId, onResId};
        // Setting the images also shows the icon; setIconVisible can hide it again later.
        toggleIcon.setVisibility(VISIBLE);
        updateToggleImage();
    }

    public void setIconVisible(boolean visible) {
        // The icon cannot be shown before images are set, so an empty icon never appears.
        toggleIcon.setVisibility(visible && toggleImages != null ? VISIBLE : GONE);
    }

    public void setTextVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the label's space, so the bar's width does not jump.
        valueText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        // The tab labels are not disabled here; controlsEnabled is what blocks their taps.
        seekBar.setEnabled(enabled);
        toggleIcon.setEnabled(enabled);
        valueText.setTextColor(getResources().getColor(enabled ? R.color.l7 : R.color.cj));
    }

    /**
     * Back to the plain bar: no labels, no toggle, first tab.
     */
    public void reset() {
        leftLabel.setVisibility(GONE);
        rightLabel.setVisibility(GONE);
        toggleIcon.setVisibility(GONE);
        // With the images dropped, setIconVisible(true) keeps the icon hidden until new images are
        // set.
        toggleImages = null;
        toggled = false;
        valueText.setVisibility(VISIBLE);
        // This goes through setToggleState so the tab colours are redrawn, and no mode listener is
        // called.
        setToggleState(0);
    }

    public void addSeekListener(SeekListener listener) {
        if (listener != null && !seekListeners.contains(listener)) {
            seekListeners.add(listener);
        }
    }

    public void removeSeekListener(SeekListener listener) {
        seekListeners.remove(listener);
    }

    public void addModeListener(ModeChangeListener listener) {
        if (listener != null && !modeListeners.contains(listener)) {
            modeListeners.add(listener);
        }
    }

    public void removeModeListener(ModeChangeListener listener) {
        modeListeners.remove(listener);
    }

    public void addToggleListener(ToggleListener listener) {
        if (listener != null && !toggleListeners.contains(listener)) {
            toggleListeners.add(listener);
        }
    }

    public void removeToggleListener(ToggleListener listener) {
        toggleListeners.remove(listener);
    }
}
