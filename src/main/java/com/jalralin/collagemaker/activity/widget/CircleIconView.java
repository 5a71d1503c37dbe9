/*
 * Paints a round icon into an offscreen bitmap and copies it onto the view canvas. What is painted
 * depends on which setter ran last. setMode selects a white disc with a vector icon for mode -20,
 * or else a disc filled with the mode color. setDrawable switches to a GradientDrawable painted as
 * an oval. An optional stroke ring from setBorderEnabled can surround these. The size, border and
 * ring-width setters only store values, so they take effect on the next redraw.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.jalralin.baseutils.file.DimensionUtils;
import photocollage.photoeditor.photocollageeditos.R;

public class CircleIconView extends View {
  private int mode = 0xFF888888;
  private Drawable icon;
  /**
   * Shared by all instances and created by the first constructor. Each onDraw branch sets
   * fillPaint's color before drawing, since another instance may have changed it.
   */
  private static Paint fillPaint;
  private static Paint borderPaint;
    private Drawable background;
    private boolean borderEnabled;
    private int ringWidth;
    public int getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    /**
     * Field initializers run after super(context), so getContext() is already available here.
     */
    private int circleSize = DimensionUtils.dpToPx(getContext(), 24);
  private Bitmap buffer;
  private Canvas bufferCanvas;
  private boolean hasMode = false;
  private int iconOffset = DimensionUtils.dpToPx(getContext(), 1);

  public CircleIconView(Context context) {
    super(context);

    if (fillPaint == null) {
      fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 3));
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setColor(Color.parseColor("#487BF9"));
    }

    // Allocation failures are swallowed and leave buffer null; onDraw then tries again at the
    // measured size.
    try {
      buffer =
          Bitmap.createBitmap(
              DimensionUtils.dpToPx(getContext(), circleSize),
              DimensionUtils.dpToPx(getContext(), circleSize),
              Bitmap.Config.ARGB_4444);
      bufferCanvas = new Canvas(buffer);
    } catch (Throwable oom) {
    }
  }


  public void setCircleSize(int circleSize) {
    if (this.circleSize == circleSize) return;
    this.circleSize = circleSize;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Rebuilt only when it is missing or its width differs from the measured width. A zero
    // measured size makes createBitmap throw, which is caught, and nothing is drawn that pass.
    if (buffer == null || buffer.getWidth() != getMeasuredWidth()) {
      if (buffer != null) {
        buffer.recycle();
        buffer = null;
      }

      try {
        buffer =
            Bitmap.createBitmap(
                getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
      } catch (Throwable oom) {
      }
    }


    if (buffer != null) {
      buffer.eraseColor(Color.TRANSPARENT);
      if (hasMode) {
        if (mode == -20) { // white circle with the icon drawn on top
            fillPaint.setColor(Color.WHITE);
            bufferCanvas.drawCircle(
                    getMeasuredWidth() / 2,
                    getMeasuredHeight() / 2,
                    circleSize / 2,
                    fillPaint);
            if (icon != null) {
                int px = getMeasuredWidth() / 2;
                int py = getMeasuredHeight() / 2;
                int height = icon.getIntrinsicHeight();
                int width = icon.getIntrinsicWidth();
                // Centers the icon at its intrinsic size, then shifts it down by iconOffset. A
                // 24x24 icon in a 48x48 view with a 3 px offset gets bounds (12, 15, 36, 39).
                icon.setBounds(px - width / 2, py - height / 2 + iconOffset, px + width / 2, py + height / 2 + iconOffset);
                icon.draw(bufferCanvas);
            }
            // A stroke is centered on its path, so radius (circleSize - stroke) / 2 puts the
            // ring's outer edge at circleSize / 2. With 72 and 9 the radius is 31.5.
            if (borderEnabled) {
                bufferCanvas.drawCircle(
                        getMeasuredWidth() / 2,
                        getMeasuredHeight() / 2,
                        (circleSize - borderPaint.getStrokeWidth()) / 2,
                        borderPaint);
            }
        } else {
            fillPaint.setColor(mode);
            if (borderEnabled) {
                // The shrunken fill leaves a gap inside the ring. circleSize 72, stroke 9 and
                // iconOffset 3 give a fill radius of 19.5, against the ring's inner edge at 27.
                bufferCanvas.drawCircle(
                        getMeasuredWidth() / 2,
                        getMeasuredHeight() / 2,
                        (circleSize - borderPaint.getStrokeWidth() * 4 + iconOffset) / 2,
                        fillPaint);
                bufferCanvas.drawCircle(
                        getMeasuredWidth() / 2,
                        getMeasuredHeight() / 2,
                        (circleSize - borderPaint.getStrokeWidth()) / 2,
                        borderPaint);
            } else {
                bufferCanvas.drawCircle(
                        getMeasuredWidth() / 2,
                        getMeasuredHeight() / 2,
                        circleSize / 2,
                        fillPaint);
            }
        }
      } else {
        // A fully transparent fill leaves the erased buffer unchanged; only a GradientDrawable
        // background is painted in this branch.
        fillPaint.setColor(Color.TRANSPARENT);
          bufferCanvas.drawCircle(
                  getMeasuredWidth() / 2,
                  getMeasuredHeight() / 2,
                  circleSize / 2,
                  fillPaint);
          if (background != null && background instanceof GradientDrawable) {
              int px = getMeasuredWidth() / 2;
              int py = getMeasuredHeight() / 2;
              int outset = (borderEnabled) ? (int)borderPaint.getStrokeWidth() : 0;
              // Bounds are a square as tall as the view and centered horizontally. With a border
              // they are inset by twice the stroke; without one only the bottom is trimmed by
              // iconOffset. A 96x96 view with stroke 9 gives (18, 18, 78, 78). setShape then turns
              // the caller's drawable itself into an oval.
              background.setBounds(
                      px - py + outset * 2,
                      outset * 2,
                      px + py - outset * 2,
                      py * 2 - outset * 2 - ((borderEnabled) ? 0 : iconOffset)
              );
              ((GradientDrawable)background).setShape(GradientDrawable.OVAL);
              background.draw(bufferCanvas);
              if (borderEnabled) {
                  bufferCanvas.drawCircle(getMeasuredWidth() / 2,
                          getMeasuredHeight() / 2,
                          (circleSize - borderPaint.getStrokeWidth()) / 2,
                          borderPaint);
              }
          }
      }

      canvas.drawBitmap(buffer, 0, 0, null);
    }
  }

  public void setMode(int mode) {
      hasMode = true;
      this.mode = mode;
    // Loads a fresh vector icon on every call with -20; the icon is not drawn in other modes.
    if (this.mode == -20) {
        icon =
                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.hf, null);
    }
    invalidate();
  }

  public void setDrawable(Drawable drawable) {
      // Clears hasMode so onDraw takes the background branch until setMode is called again.
      hasMode = false;
      background = drawable;
      invalidate();
  }

  public void setBorderEnabled(boolean enabled) {
      if(enabled == borderEnabled) return;
      borderEnabled = enabled;
  }
}
