/*
 * Draws a shine bitmap beside the top-right corner of a centered star, on the 45-degree line up
 * and to the right of the view center. The star bitmap only supplies its size for this placement
 * and is not drawn here. Both bitmaps are decoded from resources in initViews.
 */
package com.obrobex.rate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import photocollage.photoeditor.photocollageeditos.R;

public class StarShiningView extends View {

    private Bitmap starBitmap;
    private Bitmap shineBitmap;

    private Paint paint;

    public StarShiningView(Context context) {
        super(context);
        initViews();
    }

    public StarShiningView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        initViews();
    }

    public StarShiningView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        initViews();
    }

    private void initViews() {
        this.starBitmap = BitmapFactory.decodeResource(
                this.getContext().getResources(),
                R.drawable.z8);
        this.shineBitmap = BitmapFactory.decodeResource(
                this.getContext().getResources(),
                R.drawable.z7);
        this.paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() > 0 && getHeight() > 0) {
            float centerX_ = getWidth() / 2f;
            // Start just right of the star and level with its top; the shine's bottom-left corner
            // sits at (shineX, shineY).
            float shineX = centerX_ + starBitmap.getWidth() / 2f;
            float shineY = getHeight() / 2f - starBitmap.getHeight() / 2f;
            // Keep the shine inside the right edge and its top at or below 0.
            if (shineX + shineBitmap.getWidth() > getWidth()) {
                shineX = getWidth() - shineBitmap.getWidth();
            }
            if (shineY - shineBitmap.getHeight() < 0) {
                shineY = shineBitmap.getHeight();
            }
            // Move onto the diagonal by taking the smaller of the horizontal and vertical offsets
            // from the center. With a 400 × 400 view, a 160 × 80 star and a 40 × 40 shine, the
            // offsets are 80 and 40, so shineX becomes 240 and the corner is (240, 160).
            if (shineX - getWidth() / 2f > getHeight() / 2f - shineY) {
                shineX = getHeight() / 2f + getWidth() / 2f - shineY;
            } else {
                shineY = getHeight() / 2f - (shineX - getWidth() / 2f);
            }
            canvas.drawBitmap(shineBitmap, shineX, shineY - shineBitmap.getHeight(), paint);
        }
    }
}
