/*
 * Mutable holder for mask settings: stroke width, an inversion switch, float and bitmap lists,
 * rectangles, a path, text and a graphic item. Setters store the given references as they are, so
 * lists are shared with the caller rather than copied, and any unset field reads back as 0, false
 * or null.
 */
package com.jalralin.collagemaker.callback;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem2;

import java.util.List;

public class MaskParams {

    private float strokeWidth;

    private boolean inverted;

    /**
     * Null until setFloats is called; the same holds for each other reference field.
     */
    private List<Float> floats;
    private List<Bitmap> bitmaps;
    private GraphicItem2 graphicItem;
    private String text;
    private Path path;
    private List<Rect> rects;

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public List<Float> getFloats() {
        return floats;
    }

    public void setFloats(List<Float> floats) {
        this.floats = floats;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public GraphicItem2 getGraphicItem() {
        return graphicItem;
    }

    public void setGraphicItem(GraphicItem2 graphicItem) {
        this.graphicItem = graphicItem;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public void setRects(List<Rect> rects) {
        this.rects = rects;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
