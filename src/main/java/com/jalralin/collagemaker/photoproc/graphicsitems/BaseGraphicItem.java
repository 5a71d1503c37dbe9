/*
 * Base for drawable items that adds a time window, bound sizes in pixels and a reusable layout
 * rectangle to GraphicItem, and stores these extra values in the inherited state after the
 * parent's own.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BaseGraphicItem extends GraphicItem {
    /**
     * The window is inclusive at both ends, so with these defaults isAnimating is true for any
     * time from 0 to Integer.MAX_VALUE.
     */
    protected int startTime = 0;
    protected int endTime = Integer.MAX_VALUE;
    protected int boundWidth;
    protected int boundPadding;
    protected int boundRoundCornerWidth;
    protected RectF rect = new RectF();
    protected DrawFilter drawFilter;

    public BaseGraphicItem() {
        // A clear mask of 0 removes no paint flags, while anti-aliasing, bitmap filtering and
        // dither are added.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // The context must be set first because the dp conversions below use it: 5dp padding, 1dp
        // bound width and 2dp corner.
        this.context = CollageMakerApplication.getAppContext();
        this.boundPadding = DimensionUtils.dpToPx(this.context, 5.0f);
        this.boundWidth = DimensionUtils.dpToPx(this.context, 1.0f);
        this.boundRoundCornerWidth = DimensionUtils.dpToPx(this.context, 2.0f);
    }

    @Override
    public void saveState() {
        super.saveState();
        this.state.putInt("StartTime", this.startTime);
        this.state.putInt("EndTime", this.endTime);
        this.state.putInt("BoundWidth", this.boundWidth);
        this.state.putInt("BoundPadding", this.boundPadding);
        this.state.putInt("BoundRoundCornerWidth", this.boundRoundCornerWidth);
    }

    public RectF getRect() {
        // A single RectF is reused, so a rectangle from an earlier call changes on the next call.
        this.rect.set(0.0f, 0.0f, (float) this.layoutWidth, (float) this.layoutHeight);
        return this.rect;
    }

    public int getStartTime() {
        return this.startTime;
    }

    @Override
    public boolean isAnimating(long time) {
        return time >= this.startTime && time <= this.endTime;
    }

    @Override
    protected BaseGraphicItem clone() throws CloneNotSupportedException {
        BaseGraphicItem copy = (BaseGraphicItem) super.clone();
        // The copy gets its own rectangle; otherwise both items would share one and each getRect
        // would overwrite the other's.
        copy.rect = new RectF();

        return copy;
    }
}
