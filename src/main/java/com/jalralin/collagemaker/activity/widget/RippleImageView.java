/*
 * Draws an extra foreground drawable, such as a ripple, on top of the image. setForeground wires
 * the drawable to this view as its callback and sizes it to the view. State changes, hotspot moves
 * and size changes are forwarded to it afterwards, and onDraw paints it after the image. The
 * foreground can come from an XML attribute, a drawable or a resource id.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import photocollage.photoeditor.photocollageeditos.R;

public class RippleImageView extends AppCompatImageView {
    private Drawable foregroundDrawable;
    private int foregroundResId;

    public RippleImageView(Context context) {
        this(context, null);
    }

    public void setForegroundResource(int resId) {
        // A zero id always clears the foreground; a non-zero id is skipped when it is the one
        // already loaded.
        if (resId == 0 || resId != foregroundResId) {
            setForeground(resId != 0
                    ? (Build.VERSION.SDK_INT >= 21
                    ? getContext().getDrawable(resId)
                    : getContext().getResources().getDrawable(resId))
                    : null);
            // Set after setForeground, because setForeground resets the stored id to 0.
            foregroundResId = resId;
            invalidate();
        }
    }

    /**
     * Hotspots exist only from API 21; they let a ripple start at the touch point.
     */
    public void drawableHotspotChanged(float x, float y) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.drawableHotspotChanged(x, y);
            if (foregroundDrawable != null) {
                foregroundDrawable.setHotspot(x, y);
            }
        }

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] stateSet = getDrawableState();
        if (foregroundDrawable != null) {
            // Pushes pressed and other states to the foreground so a ripple reacts to touches.
            foregroundDrawable.setState(stateSet);
            invalidate();
        }

    }

    public void invalidateDrawable(Drawable drawable) {
        // The base class does not know the foreground, so its animation frames must redraw the
        // whole view here.
        if (drawable == foregroundDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.draw(canvas);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, w, h);
        }

    }

    public void setForeground(Drawable drawable) {
        // Detaches the old drawable and drops its pending animation callbacks before it is
        // replaced.
        if (foregroundDrawable != null) {
            foregroundDrawable.setCallback(null);
            unscheduleDrawable(foregroundDrawable);
        }

        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }

            // 0 is View.VISIBLE; the foreground starts visible only if the view is.
            drawable.setVisible(getVisibility() == 0, false);
            // Sizes to the current view; onSizeChanged keeps the bounds in step later.
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        foregroundResId = 0;
        foregroundDrawable = drawable;
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.foregroundDrawable = null;
        Drawable foreground = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.h);
            if (a != null) {
                foreground = a.getDrawable(0);
                a.recycle();
            }
        }

        setForeground(foreground);
    }
}
