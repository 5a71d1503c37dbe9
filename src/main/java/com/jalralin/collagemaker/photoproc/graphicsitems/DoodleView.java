/*
 * A view that draws the shared doodle item from ItemUtils and passes touches to a TouchHandler
 * built around this view. Each size change is copied into the doodle item's layout width and
 * height, so the item works in this view's pixel space. Events the handler does not take go to
 * View's default handling.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.gesture.TouchHandler;

public class DoodleView extends View {

    private TouchHandler touchHandler;

    public DoodleView(Context context) {
        super(context);
        initView();
    }

    public DoodleView(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DoodleView(Context context,
                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Drawing goes through a software layer rather than a hardware one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        touchHandler = new TouchHandler(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        // The item is looked up twice, once for the null check and once to draw.
        if (ItemUtils.getDoodleItem() != null) {
            ItemUtils.getDoodleItem().draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.debug("DoodleView", "surfaceChanged width = " + w + ", height = " + h);
        final GraphicItem item = ItemUtils.getDoodleItem();
        if (item != null) {

            // The item's layout size follows the view's size, in pixels.
            item.layoutWidth = w;
            // A width of 0 or less is logged with a stack dump to trace the caller, but it is
            // still stored.
            if (w <= 0) {
                Logger.debug("restoreState", "layoutWidth is set to 0:");
                DimensionUtils.dumpStack();
            }
            item.layoutHeight = h;
        }
        // 刷新界面
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean result = touchHandler.handleTouchEvent(event);
        return result ? true : super.onTouchEvent(event);
    }
}
