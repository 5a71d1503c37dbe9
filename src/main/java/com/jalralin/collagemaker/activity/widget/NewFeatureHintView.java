/*
 * Shows a one-time hint bubble, inflated from a layout into this view's parent, and remembers
 * under a preference key that the user has dismissed it. show must run once the view has a
 * ViewGroup parent; it inflates, positions and attaches the hint but leaves it hidden. resume then
 * makes it visible and starts a looping bob animation, and pause hides it again. A tap on the hint
 * calls dismiss, which hides it for good and stores the flag. The dismissed flag gates all three,
 * so a hint already stored as seen is never shown.
 */
package com.jalralin.collagemaker.activity.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

public class NewFeatureHintView extends View {
    /**
     * Inner container of the inflated hint; its FrameLayout gravity and margins place the bubble.
     */
    private ViewGroup contentContainer;
    private View hintView;
    private ObjectAnimator hintAnimator;

    private int layoutResId;
    private String preferenceKey;

    /**
     * True once the hint was dismissed or was found already stored as seen; later show, resume,
     * pause and dismiss calls then have no visible effect.
     */
    private boolean dismissed;

    public NewFeatureHintView(Context context) {
        this(context, null);
    }

    /**
     * Returns false and inflates nothing when the preference already marks the hint as seen.
     * xOffset is applied only for START, and in the top-aligned branch also for END; any other
     * gravity ignores it.
     */
    public boolean show(int layoutResId, String preferenceKey, String hintText, int gravity, int yOffset, int xOffset, boolean atBottom) {
        this.layoutResId = layoutResId;
        this.preferenceKey = preferenceKey;

        dismissed = isHintShown();
        if (dismissed) return false;

        // The hint is added to this view's parent, so the parent must be a ViewGroup that can hold
        // it.
        final ViewGroup root = (ViewGroup) getParent();
        hintView = LayoutInflater.from(getContext()).inflate(layoutResId, root, false);

        // A tap anywhere on the hint dismisses it.
        hintView.setOnClickListener(v -> dismiss());

        contentContainer = hintView.findViewById(R.id.qi);
        final ImageView arrow = hintView.findViewById(R.id.m9);
        if (atBottom) {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            contentParams.gravity = Gravity.BOTTOM | gravity;
            contentParams.bottomMargin = yOffset;
            // Under right-to-left layout START is the right edge, so the offset goes to the right
            // margin; e.g. xOffset 24 with START gives rightMargin 24 in RTL and leftMargin 24
            // otherwise.
            if (gravity == Gravity.START) {
                if (DimensionUtils.isRtl(hintView.getContext())) {
                    contentParams.rightMargin = xOffset;
                } else {
                    contentParams.leftMargin = xOffset;
                }
            }

            contentContainer.setLayoutParams(contentParams);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
            // The arrow takes the same gravity so it stays on the bubble's side.
            arrowParams.gravity = contentParams.gravity;
            arrow.setLayoutParams(arrowParams);
        } else {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            contentParams.gravity = Gravity.TOP | gravity;
            contentParams.topMargin = yOffset;
            if (gravity == Gravity.START) {
                if (DimensionUtils.isRtl(hintView.getContext())) {
                    contentParams.rightMargin = xOffset;
                } else {
                    contentParams.leftMargin = xOffset;
                }
            } else if (gravity == Gravity.END) {
                if (DimensionUtils.isRtl(hintView.getContext())) {
                    contentParams.leftMargin = xOffset;
                } else {
                    contentParams.rightMargin = xOffset;
                }
            }

            contentContainer.setLayoutParams(contentParams);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
            arrowParams.gravity = contentParams.gravity;
            arrow.setLayoutParams(arrowParams);
        }

        TextView hintTextView = hintView.findViewById(R.id.m_);
        if (hintTextView != null) {
            hintTextView.setText(hintText);
        }

        root.addView(hintView);


        // Bobs the hint down by 5dp and back once a second; repeat count -1 loops it until
        // cancelled. It is only built here, and resume starts it.
        hintAnimator = ObjectAnimator.ofFloat(hintView, "translationY", 0, DimensionUtils.dpToPx(getContext(), 5.0F), 0);
        hintAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hintAnimator.setDuration(1000);
        hintAnimator.setRepeatCount(-1);

        // The hint starts hidden; resume is what shows it.
        hintView.setVisibility(View.GONE);

        return true;
    }

    /**
     * Does nothing before show has inflated a hint, or after a first dismiss.
     */
    public void dismiss() {
        if (!dismissed && hintView != null) {
            dismissed = true;

            // With an empty key nothing is stored, so the hint can appear again on a later show.
            if (!TextUtils.isEmpty(preferenceKey))
                AppPreferences.getPreferences(getContext()).edit().putBoolean(preferenceKey, dismissed).apply();

            if (hintAnimator != null) hintAnimator.cancel();

            hintView.setVisibility(View.GONE);

        }
    }

    /**
     * Cancelling before start restarts the bob from its first frame; a hint that is already
     * visible is left alone.
     */
    public void resume() {
        if (!dismissed) {
            if (hintView != null && hintView.getVisibility() != View.VISIBLE) {
                hintView.setVisibility(View.VISIBLE);
                if (hintAnimator != null) {
                    hintAnimator.cancel();
                    hintAnimator.start();
                }
            }
        }
    }

    /**
     * Hides without storing anything, so a later resume shows the hint again.
     */
    public void pause() {
        if (!dismissed && hintView != null) {
            if (hintAnimator != null) hintAnimator.cancel();
            hintView.setVisibility(View.GONE);
        }
    }

    public NewFeatureHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFeatureHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DimensionUtils.dpToPx(context, 20.0F);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.g);
        // Read from the view's attributes, but show overwrites it with its own argument.
        layoutResId = a.getResourceId(0, 0);
        a.recycle();
    }


    /**
     * An empty key always counts as not shown, so such hints are never suppressed.
     */
    public boolean isHintShown() {
        if (TextUtils.isEmpty(preferenceKey)) return false;
        else return AppPreferences.getPreferences(getContext()).getBoolean(preferenceKey, false);
    }

    /**
     * Adds the absolute margin to the arrow's current right margin, or to its left margin in RTL,
     * so repeated calls add up; e.g. 8 twice on a margin of 0 gives 16. Does nothing before show.
     */
    public void setArrowMargin(int margin) {
        if (hintView == null) return;

        margin = Math.abs(margin);
        View arrow = hintView.findViewById(R.id.m9);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        if (DimensionUtils.isRtl(hintView.getContext())) {
            contentParams.setMargins(margin + contentParams.leftMargin, contentParams.topMargin, contentParams.rightMargin, contentParams.bottomMargin);
        } else {
            contentParams.setMargins(contentParams.leftMargin, contentParams.topMargin, margin + contentParams.rightMargin, contentParams.bottomMargin);
        }
        arrow.setLayoutParams(contentParams);
    }
}
