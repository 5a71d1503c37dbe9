/*
 * An overlay view that draws the TranslucentImageItem from ItemUtils.getBackgroundItem each time
 * it is drawn, and draws nothing more when there is no such item.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class SwapOverlapView extends View {

    public SwapOverlapView(Context context) {
        super(context);
    }

    public SwapOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwapOverlapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        TranslucentImageItem overlapItem = ItemUtils.getBackgroundItem();
        // The instanceof test also covers a null result.
        if (overlapItem instanceof TranslucentImageItem) {
            overlapItem.draw(canvas);
        }
    }
}
