/*
 * Draws one rating star with an optional check mark on top, plus a ring burst when it is checked
 * with animation. setCheckedAnimated starts three ValueAnimators whose current values onDraw reads
 * each frame. The end listeners null those fields, and a null field means that layer is drawn in
 * its resting state. Only the scale animator requests redraws, and those redraws also carry the
 * 400 ms pop and the 1200 ms ring. RatingController sets the checked state and attaches the
 * listener that RingEndListener reads.
 */
package com.obrobex.rate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import photocollage.photoeditor.photocollageeditos.R;

public class StarCheckView extends View {

    private Paint ringPaint;
    private Bitmap starBitmap;
    private Bitmap checkBitmap;
    /**
     * Package-visible so the end listeners can clear them; null means not running.
     */
    ValueAnimator scaleAnimator;
    ValueAnimator ringAnimator;
    ValueAnimator popAnimator;
    private Paint bitmapPaint;
    /**
     * Set by RatingController on the last star and cast back by RingEndListener.
     */
    StarCheckListener listener;

    private boolean checked = false;


    public StarCheckView(Context context) {
        super(context);
        initViews();
    }

    public StarCheckView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initViews();
    }

    public StarCheckView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        initViews();
    }

    public void setChecked(boolean isChecked) {
        setCheckedAnimated(isChecked, false);
    }

    public void setListener(StarCheckListener listener) {
        this.listener = listener;
    }

    public void setCheckedAnimated(boolean isChecked, boolean animated) {
        checked = isChecked;
        if(isChecked && animated) {
            // The check mark grows from 0.4 to 1 with overshoot, so it briefly passes 1.
            scaleAnimator = ValueAnimator.ofFloat(0.4f,1f);
            scaleAnimator.addUpdateListener(new InvalidateUpdateListener(this));
            scaleAnimator.setDuration(1200);
            scaleAnimator.addListener(new ScaleEndListener(this));
            scaleAnimator.setInterpolator(new OvershootInterpolator(2f));
            scaleAnimator.start();
            // The star shrinks from full size to 0.4 and fades with it.
            popAnimator = ValueAnimator.ofFloat(1f,0.4f);
            popAnimator.setDuration(400);
            popAnimator.addListener(new PopEndListener(this));
            popAnimator.setInterpolator(new OvershootInterpolator(2.0f));
            popAnimator.start();
            // The ring grows from 0.4 to 1.2 of half the shorter side while fading out.
            ringAnimator = ValueAnimator.ofFloat(0.4f,1.2f);
            ringAnimator.setDuration(1200);
            ringAnimator.addListener(new RingEndListener(this));
            ringAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            ringAnimator.start();
        } else {
            // Unchecking, or checking without animation, stops every animator; cancel also fires
            // the end listeners.
            if(scaleAnimator != null) {
                scaleAnimator.cancel();
                scaleAnimator = null;
            }
            if(popAnimator != null) {
                popAnimator.cancel();
                popAnimator = null;
            }
            if(ringAnimator != null) {
                ringAnimator.cancel();
                ringAnimator = null;
            }
            // postInvalidate also works when called off the UI thread.
            postInvalidate();
        }
    }

    private void initViews() {
        this.starBitmap = BitmapFactory.decodeResource(
                this.getContext().getResources(),
                R.drawable.z8);
        this.checkBitmap = BitmapFactory.decodeResource(
                this.getContext().getResources(),
                R.drawable.z9);
        this.bitmapPaint = new Paint();

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(getWidth() > 0 && getHeight() > 0) {
            // Integer division: for width 101, centerX is 50.
            float centerX = getWidth() / 2;
            float centerY = getHeight() / 2;

            // Ring
            if(ringAnimator != null) {
                float ringScale = (float) ringAnimator.getAnimatedValue();
                float ringRadius = ringScale * (getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2);
                // Fades as the ring grows: at 0.6 the value is 127 × 2 = 254, at 0.9 it is 126,
                // and below 0.6 it exceeds 255.
                float alpha = (1.2f - ringScale) / 1.2f;
                int ringAlpha = (int) (255 * alpha) * 2;
                int colorTransparent = 0x66ffda21;
                int colorEdge = 0xccffda21;
                ringPaint.setAlpha(ringAlpha);
                // Three evenly spaced stops: the inner half uses the fainter color, which then
                // ramps to the stronger edge color at the rim.
                ringPaint.setShader(new RadialGradient(centerX, centerY, ringRadius, new int[]{colorTransparent, colorTransparent, colorEdge}, null, Shader.TileMode.CLAMP));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ringRadius, ringPaint);
            }

            int starAlpha = 255;
            boolean rotated = false;
            if(popAnimator != null) {
                float starScale = (float) popAnimator.getAnimatedValue();
                // Star alpha follows its scale: 1 gives 255 and 0.4 gives 102.
                starAlpha = (int) (255 * starScale);
                canvas.save();
                rotated = true;
                // Scaling about the center keeps the star centered; restore undoes it before the
                // check is drawn.
                canvas.scale(starScale, starScale, centerX, centerY);
            }
            drawCentered(canvas, this.starBitmap, starAlpha);
            if(rotated) {
                canvas.restore();
            }

            int checkAlpha = 255;
            if(scaleAnimator != null) {
                float scale = (float) scaleAnimator.getAnimatedValue();
                // Overshoot can push scale past 1; for example 1.1 gives 280, which drawCentered
                // caps at 255.
                checkAlpha = (int) (255 * scale);
                canvas.scale(scale, scale, centerX, centerY);
            }
            // The star always draws; the check draws only when checked, even after the animators
            // end.
            if(checked) {
                drawCentered(canvas, this.checkBitmap, checkAlpha);
            }
        }
    }

    /**
     * Draws the bitmap centered in the view; alpha is capped at 255.
     */
    private void drawCentered(Canvas c, Bitmap bitmap, int alpha) {
        if(bitmap == null || c == null) {
            return;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        // Integer division centers the bitmap; a bitmap larger than the view gets negative offsets
        // and is cropped evenly.
        int offsetX = (getWidth() - bitmap.getWidth()) / 2;
        int offsetY = (getHeight() - bitmap.getHeight()) / 2;
        this.bitmapPaint.setAlpha(alpha);
        c.drawBitmap(bitmap, offsetX, offsetY, this.bitmapPaint);
    }

    public void setStep(int i) {
    }

    /**
     * Marker only; RingEndListener casts whatever is set to RatingController.CheckAnimationHolder.
     */
    public interface StarCheckListener {
    }
}
