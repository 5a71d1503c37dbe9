/*
 * A horizontal ruler that the user drags to pick a value between 0 and maxUnits. Ticks are drawn
 * at fixed content positions, and the view is scrolled so that the tick of the current value sits
 * at the centre. A Scroller holds the target scroll, and computeScroll moves the view towards it.
 * onLayout fixes unitWidth and centerUnits, which every conversion between value and scroll X
 * relies on. Drags update the value in tenths of a unit and report deltas to a listener, throttled
 * during the move and flushed on release.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.jalralin.baseutils.file.DimensionUtils;
import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.collagemaker.util.ViewUtils;

public class RotateScaleBar extends View {
    private Paint linePaint;
    private TextPaint textPaint;
    /**
     * Width of one unit in pixels; onLayout adjusts it so a whole, even number of units fills the
     * view.
     */
    private float unitWidth;
    private Rect bounds;
    private Scroller scroller;
    private int lastTouchX;
    private int maxUnits;
    /**
     * Current value on the 0..maxUnits scale.
     */
    private float currentValue;
    /**
     * Half the number of units that fit in the view, which is the value at the centre when scroll
     * X is 0.
     */
    private float centerUnits;
    // last value reported to the listener
    private float lastNotifiedValue;
    /**
     * Time of the last notification sent during a move, used for the 50 ms throttle.
     */
    private long lastNotifyTime;

    private OnValueChangeListener valueListener;

    private boolean showLabels;

    public RotateScaleBar(Context context) {
        this(context, null);
    }

    public RotateScaleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RotateScaleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.maxUnits = 50;
        this.unitWidth = 20.0F;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.i);
            if (a != null) {
                // Labels are on unless the attribute says otherwise; without attributes the field
                // stays false.
                this.showLabels = a.getBoolean(0, true);
                a.recycle();
            }
        }

        // Unit 1 is dp, so the stroke is 1.5dp.
        float lineWidth = TypedValue.applyDimension(1, 1.5F, context.getResources().getDisplayMetrics());
        this.unitWidth = DimensionUtils.dpToPx(context, 10.0F);
        this.scroller = new Scroller(context);
        this.bounds = new Rect();
        this.linePaint.setColor(Color.parseColor("#AFAFAF"));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStrokeWidth(lineWidth);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setTextSize(DimensionUtils.dpToPx(context, 13));
        this.textPaint.setTypeface(ViewUtils.getRobotoMediumTypeface(context));
        this.textPaint.setColor(Color.parseColor("#AFAFAF"));
    }

    public void setValue(float value) {
        // stored values are shifted by 25 so that 0 sits in the middle of the scale
        value += 25f;
        this.currentValue = value;
        this.lastNotifiedValue = value;
        // Scroll X that puts this value's tick at the centre; e.g. value 25, centerUnits 17 and
        // unitWidth 30 give 240.
        int finalX = Math.round((value - centerUnits) * this.unitWidth);
        // Animates from the scroller's last target to the new position rather than jumping.
        scrollToXY(finalX, this.scroller.getFinalY());
        invalidate();
    }

    public void reset() {
        float value = 25f;
        this.currentValue = value;
        this.lastNotifiedValue = value;

        int finalX = Math.round((value - centerUnits) * this.unitWidth);
        // Only moves the scroller's target; no new scroll animation is started here.
        this.scroller.setFinalX(finalX);
        invalidate();
    }

    public void scrollToXY(int p_x_diff, int p_y_diff) {
        // Converts absolute targets into offsets from the scroller's final position.
        this.startScrolling(p_x_diff - this.scroller.getFinalX(), p_y_diff - this.scroller.getFinalY());
    }

    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Each frame of a running scroll moves the view and asks for another frame until the
            // scroller finishes; vertical scroll stays at 0.
            this.scrollTo(this.scroller.getCurrX(), 0);
            this.postInvalidate();
        }

        super.computeScroll();
    }

    protected void onDraw(Canvas canvas) {
        Rect r = this.bounds;
        int width = this.getWidth();
        r.set(0, 0, width, this.getHeight());
        // Ticks are laid out in content coordinates from 0 to maxUnits units; the view's scroll
        // decides which part is visible.
        for (int i = 0; i <= this.maxUnits; ++i) {
            // Every fifth unit gets a tall tick from the top to mid-height and, if enabled, a
            // label centred under it, shifted so the middle tick reads 0. Other units get short
            // ticks between one eighth and three eighths of the height.
            if (i % 5 == 0) {
                canvas.drawLine(unitWidth * (float) i, this.bounds.height() / 2f, unitWidth * (float) i, 0f, this.linePaint);
                if (showLabels) {
                    String value = String.valueOf(i - this.maxUnits / 2);
                    float loffset = textPaint.measureText(value);
                    canvas.drawText(value, unitWidth * (float) i - loffset / 2f, bounds.height(), textPaint);
                }
            } else {
                canvas.drawLine(unitWidth * (float) i, bounds.height() * 3 / 8f, unitWidth * (float) i, bounds.height() / 8f, linePaint);
            }
        }

        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // E.g. width 1000 with unitWidth 30 gives 33 units, rounded up to 34, so unitWidth becomes
        // about 29.4 and centerUnits 17.
        int units = (int) (getWidth() / unitWidth);
        if (units == 0) {
            return;
        }
        // An even count puts a whole unit, not half a unit, at the centre.
        if (units % 2 != 0) {
            units += 1;
        }
        unitWidth = getWidth() * 1.0f / units;

        centerUnits = getWidth() / unitWidth / 2;

        if (changed) {
            // Keeps the current value at the centre now that the real unit width and centre are known.
            this.scroller.setFinalX(Math.round((currentValue - centerUnits) * this.unitWidth));
            this.scroller.abortAnimation();
            scrollTo(this.scroller.getFinalX(), 0);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.scroller != null && !this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.lastTouchX = x;
                return true;
            case MotionEvent.ACTION_UP:
                // Sends whatever change the move throttle held back, so the listener ends with the
                // final value.
                if (valueListener != null && lastNotifiedValue != currentValue) {
                    valueListener.onValueChanged(currentValue - lastNotifiedValue, currentValue);
                    lastNotifiedValue = currentValue;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives a positive offset, which scrolls right and raises the value.
                int offset = lastTouchX - x;
                // At 0 or maxUnits, a drag further outward is handed to the base class instead of
                // scrolling.
                if ((currentValue <= 0 && offset < 0 || currentValue >= this.maxUnits && offset > 0)) {
                    return super.onTouchEvent(event);
                }

                this.startScrolling(offset, 0);

                // Converts the scroller target back to a value rounded to tenths; e.g. finalX 100,
                // unitWidth 20 and centerUnits 25 give rint(50) + 250 = 300, then 30.0.
                float floatValue = (int) Math.rint((1.0D * scroller.getFinalX() * 10D) / (1.0 * (double) unitWidth)) + 10 * centerUnits;
                floatValue = floatValue / 10f;
                currentValue = floatValue;
                if (currentValue < 0) {
                    currentValue = 0;
                }
                if (currentValue > maxUnits) {
                    currentValue = maxUnits;
                }
                // Snaps the target to the clamped value so the scroll never passes either end.
                int finalX = (int) ((currentValue - centerUnits) * this.unitWidth);
                this.scroller.setFinalX(finalX);
                long curTime = System.currentTimeMillis();
                // Notifies at most once per 50 ms while dragging, with the delta measured from the
                // last reported value. Values passed are on the 0..maxUnits scale, not shifted
                // back by 25.
                if (valueListener != null && lastNotifiedValue != currentValue && curTime - lastNotifyTime > 50) {
                    lastNotifyTime = curTime;
                    valueListener.onValueChanged(currentValue - lastNotifiedValue, currentValue);
                    lastNotifiedValue = currentValue;
                }
                lastTouchX = x;
                postInvalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void startScrolling(int x, int y) {
        this.scroller.startScroll(this.scroller.getFinalX(), this.scroller.getFinalY(), x, y);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.valueListener = onValueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChanged(float delta, float newValue);
    }

}
