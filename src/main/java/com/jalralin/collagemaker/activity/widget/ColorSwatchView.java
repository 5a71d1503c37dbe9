/*
 * Paints a circular color swatch into an offscreen bitmap, then copies it onto the view. The disc
 * is filled with the current color, and a set drawable is painted over it, clipped to the circle.
 * A white color adds a red diagonal slash and a grey ring, while any other color gets a white ring
 * when selected. setColor and setDrawable redraw at once; the size, index and selection setters
 * only store values.
 */
package com.jalralin.collagemaker.activity.widget;

import com.jalralin.baseutils.file.DimensionUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ColorSwatchView extends View {
  private boolean selected;
  /**
   * Created by the first constructor and shared by all instances. borderPaint's color is set in
   * each branch that strokes with it.
   */
  private static Paint fillPaint;
  private static Paint borderPaint;
  private static Paint slashPaint;
  private int color = 0xFF888888;
  private int circleSize = DimensionUtils.dpToPx(getContext(), 24);
  private Bitmap buffer;
  private Canvas bufferCanvas;
  /** A gradient swatch's position in the pattern list; -1 for a plain color swatch. */
  private int index = -1;
  /** Filled into the circle in place of the color when set. */
  private Drawable drawable;
  /**
   * Reused on every draw and reset before use, so onDraw allocates no Path.
   */
  private final Path clipPath = new Path();

  public ColorSwatchView(Context context) {
    super(context);

    if (fillPaint == null) {
      fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 2));
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setColor(Color.parseColor("#484848"));

      slashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      slashPaint.setColor(Color.RED);
      slashPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 2));
      slashPaint.setStyle(Paint.Style.STROKE);
    }

    // Allocation failures are swallowed; onDraw then builds the buffer at the measured size.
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

  public void setColor(int color) {
    this.color = color;
    invalidate();
  }

  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
    invalidate();
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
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
    // Rebuilt when missing or when its width no longer matches the measured width. A failed
    // allocation leaves buffer null and skips drawing.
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

    fillPaint.setColor(color);

    if (buffer != null) {
      buffer.eraseColor(Color.TRANSPARENT);
      bufferCanvas.drawCircle(
          getMeasuredWidth() / 2,
          getMeasuredHeight() / 2,
          circleSize / 2,
          fillPaint);
      if (drawable != null) {
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;
        int r = circleSize / 2;
        // The clip keeps the drawable's square bounds inside the circle. circleSize 72 in a 96x96
        // view gives bounds (12, 12, 84, 84).
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        bufferCanvas.save();
        bufferCanvas.clipPath(clipPath);
        drawable.setBounds(cx - r, cy - r, cx + r, cy + r);
        drawable.draw(bufferCanvas);
        // Restoring drops the clip, so the slash and rings below are not clipped.
        bufferCanvas.restore();
      }
      if (color == Color.WHITE) { // white swatch: red slash and grey ring
        float px = getMeasuredWidth() / 2;
        float py = getMeasuredHeight() / 2;
        float r = circleSize / 2 - 5;

        double degree = 45;
        double sin = Math.sin(degree);
        // sinX and sinY are equal, so the slash runs at 45 degrees from upper left to lower right
        // through the center.
        float sinX = (float) (r * sin);
        float sinY = (float) (r * sin);

        bufferCanvas.drawLine(px - sinX, py - sinY, px + sinX, py + sinY, slashPaint);
        borderPaint.setColor(Color.parseColor("#C8C8C8"));
        bufferCanvas.drawCircle(
            getMeasuredWidth() / 2,
            getMeasuredHeight() / 2,
            (circleSize - borderPaint.getStrokeWidth()) / 2,
            borderPaint);
      } else if (selected) {
        // A white swatch takes the grey-ring branch above, so it never shows this selection ring.
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        bufferCanvas.drawCircle(
            getMeasuredWidth() / 2,
            getMeasuredHeight() / 2,
            (circleSize - borderPaint.getStrokeWidth()) / 2,
            borderPaint);
      }

      canvas.drawBitmap(buffer, 0, 0, null);
    }
  }

    /**
     * Stores the state without invalidating, so the ring changes on the next redraw.
     */
    public void setSelectedState(boolean selected) {
        if (selected == this.selected) return;
        this.selected = selected;
    }
}
