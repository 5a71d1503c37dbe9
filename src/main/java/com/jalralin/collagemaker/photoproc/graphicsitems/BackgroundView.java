/*
 * A view that draws the collage background item from ItemUtils.getCollageBackground onto its
 * canvas each time it is drawn.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundView extends View {

    public BackgroundView(Context context) {
        super(context);
        new Paint(3);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(3);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Paint(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final BackgroundItem textEditor = ItemUtils.getCollageBackground();
        // The instanceof test also skips drawing when no background item exists.
        if (textEditor instanceof BackgroundItem) {
            textEditor.draw(canvas);
        }
    }
}
