/*
 * Shows an editable text label on a collage canvas and renders it to the screen or into a bitmap.
 * From the text and a shared wrap width it builds three StaticLayouts: the main text, an outline
 * copy and a shadow copy. It keeps the local corner points of the box in originalPoints and their
 * mapped positions in points. Full-width items (type 1) are placed by textMatrix, and all other
 * items by the inherited matrix. loadPreferences must run before the setters and rebuild methods,
 * because it creates the paints they use. After that, a setter changes state and rebuildLayouts or
 * a similar method rebuilds the layouts and then calls updateBounds.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.BitmapUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.Arrays;

public class TextItem extends BaseGraphicItem {

    private String text;
    //Content for dynamic text input
    private Editable editable;
    /**
     * Copy of text made by setText; setEditable gives it recolored spans, and the main layout
     * shows it while useEditable is true.
     */
    private Editable sourceEditable;
    private int textColor = Color.WHITE;
    /**
     * Treated as dp when loadPreferences and the build methods size the paints with dpToPx.
     */
    private int textSize = 24;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private Typeface typeface;
    private TextPaint textPaint;
    private TextPaint shadowPaint;
    private TextPaint outlinePaint;

    /**
     * All three layouts share textWidth and alignment; only the main layout uses getDisplayText,
     * and the outline and shadow layouts always use the plain text.
     */
    private StaticLayout layout;
    private StaticLayout shadowLayout;
    private StaticLayout outlineLayout;

    //字体文件名称
    private String fontName;
    //1 全宽度，2可调整宽度
    private int type = 1;
    /**
     * Wrap width in pixels: the widest line capped at layoutWidth for type 1 or layoutWidth -
     * sideSpace otherwise, or fixedWidth when the width is locked.
     */
    private int textWidth;
    //透明度
    private int alpha = 255;
    private int backgroundAlpha = 255;
    /**
     * Percent of transparency from 0 to 100; alpha = (100 - progress) / 100 * 255, so 40 gives
     * 153.
     */
    private int textOpacityProgress = 0;
    private int backgroundOpacityProgress = 0;
    //是否手动调整过文字宽度
    private boolean widthChanged;
    /**
     * Set by fitToBounds and used as textWidth only while widthLocked is true and it is non-zero.
     */
    private float fixedWidth;
    //是否使用固定宽度
    private boolean widthLocked;
    //是否开启阴影渲染
    private boolean shadowEnabled = false;
    private boolean outlineEnabled = false;
    //背景色，-20 表示无
    private int backgroundColor = -20;
    private Drawable background;
    /**
     * -1 means no background chosen; setBackgroundColor resets it to -1, but setBackground leaves
     * it as is.
     */
    private int backgroundIndex = -1;

    private int minWidth = DimensionUtils.dpToPx(context, 50.0f);
    private int sideSpace = DimensionUtils.dpToPx(context, 35.0f);

    /**
     * -1 means unset; loadPreferences uses translateX/translateY only when both are set, and
     * rebuildLayouts skips its prescale while scaleWidth is -1.
     */
    private int translateX = -1, translateY = -1, scaleWidth = -1;

    //动态文字
    private boolean useEditable = false;
    /**
     * Active matrix for full-width items; in this class it only gets vertical translations, so
     * full-width text always spans the canvas horizontally.
     */
    private Matrix textMatrix = new Matrix();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private Paint bgPaint = new Paint(1);

    public TextItem() {
        boundPadding = DimensionUtils.dpToPx(context, 10.0f);

        // Opacity and effect flags come from stored preferences; a stored progress of 20 gives
        // alpha 204.
        textOpacityProgress = AppPreferences.getPreferences(context).getInt("TextOpacityProgress", 0);
        alpha = (int) ((100 - textOpacityProgress) / 100.0f * 255);
        shadowEnabled = AppPreferences.getPreferences(context).getBoolean("EnableTextShadow", false);
        outlineEnabled = AppPreferences.getPreferences(context).getBoolean("EnableTextOutline", false);
    }

    @Override
    public void update() {

    }

    /**
     * Maps the four local corners through the active matrix and caches them in points; the point
     * is inside only if it lies on the same side of each edge walked in order around the box.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        float[] targetPoints = originalPoints.clone();

        Matrix matrix = isFullWidth() ? textMatrix : this.matrix;
        matrix.mapPoints(targetPoints, originalPoints);

        // A degenerate matrix that yields NaN counts as a hit, and points keeps its previous
        // values.
        if (hasNaN(targetPoints)) {
            return true;
        }
        points = targetPoints;

        PointF leftTop = new PointF(points[0], points[1]);
        PointF rightTop = new PointF(points[2], points[3]);
        PointF rightBottom = new PointF(points[4], points[5]);
        PointF leftBottom = new PointF(points[6], points[7]);
        PointF point = new PointF(x, y);

        boolean ltr = isAheadAlongEdge(leftTop, rightTop, point);
        boolean rtb = isAheadAlongEdge(rightTop, rightBottom, point);
        boolean btl = isAheadAlongEdge(rightBottom, leftBottom, point);
        boolean ltt = isAheadAlongEdge(leftBottom, leftTop, point);

        return ltr && rtb && btl && ltt;
    }

    /**
     * Layouts are not rebuilt here; the new text only shows after loadPreferences or one of the
     * rebuild methods runs.
     */
    public void setText(String text) {
        this.text = text;
        this.sourceEditable = Editable.Factory.getInstance().newEditable(text);
    }

    /**
     * The resource string is padded with one space on each side.
     */
    public static String getDefaultText(Context context) {
        StringBuilder sb = new StringBuilder();

        sb.append(" ");
        sb.append(context.getResources().getString(R.string.qh));
        sb.append(" ");
        return sb.toString();
    }

    private CharSequence getDisplayText() {
        return (sourceEditable != null && useEditable) ? sourceEditable : text;
    }

    /**
     * The glyph color is fully transparent with alpha 0, so the glyphs add no color; the 4dp
     * stroke widens them to the same outline as the outline paint.
     */
    private void buildShadowLayout() {
        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTypeface(typeface);
        shadowPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        shadowPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 4));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAlpha(0);
        // Uses the current textWidth, so textWidth must already be computed; in loadPreferences
        // buildOutlineLayout runs first and sets it.
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1, 0.0F, true);
    }

    /**
     * Besides building the outline, this recomputes textWidth, which needs textPaint to exist.
     */
    private void buildOutlineLayout() {
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(context, 4));
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (widthLocked && fixedWidth != 0) {
            textWidth = (int) fixedWidth;
        } else {
            int maxLineWidth = Math.round(measureMaxLineWidth(textPaint, text));
            int maxWidth = type == 1 ? layoutWidth : layoutWidth - sideSpace;
            textWidth = Math.min(maxLineWidth, maxWidth);
        }


        outlineLayout = new StaticLayout(text, outlinePaint, textWidth, alignment, 1, 0.0F, true);
    }

    /**
     * Rebuilds five local points: four corners clockwise from top-left, then the center. Every
     * side is padded by boundPadding + boundWidth, except that a full-width box runs exactly from
     * 0 to layoutWidth. The points are then mapped through the active matrix.
     */
    private void updateBounds(boolean center) {
        // The old size is read before the points are overwritten, because the recentering below
        // needs it.
        float oldWidth = originalPoints[2] - originalPoints[0];
        float oldHeight = originalPoints[5] - originalPoints[1];
        // Example, type 2: layout 300 wide, boundPadding 10, boundWidth 2 gives width 324 and x
        // from -12 to 312.
        float width = type == 1 ? layoutWidth : layout.getWidth() + (boundPadding + boundWidth) * 2.0F;
        float height = layout.getHeight() + (boundPadding + boundWidth) * 2.0F;
        originalPoints[0] = type == 1 ? 0 : -(boundPadding + boundWidth);
        originalPoints[1] = -(boundPadding + boundWidth);
        originalPoints[2] = originalPoints[0] + width;
        originalPoints[3] = -(boundPadding + boundWidth);
        originalPoints[4] = originalPoints[0] + width;
        originalPoints[5] = originalPoints[1] + height;
        originalPoints[6] = type == 1 ? 0 : -(boundPadding + boundWidth);
        originalPoints[7] = originalPoints[1] + height;
        originalPoints[8] = originalPoints[0] + width / 2.0f;
        originalPoints[9] = originalPoints[1] + height / 2.0f;
        if (!isFullWidth()) {
            // Shifts by half the size change in local space to keep the box centered, so shrinking
            // 324 to 224 moves it right by 50. This is skipped on first sizing (old size 0), with
            // an explicit translateY, or when the width is locked.
            if (center && oldWidth != 0 && oldHeight != 0 && translateY == -1 && !widthLocked) {
                matrix.preTranslate((oldWidth - width) / 2.0f, (oldHeight - height) / 2.0f);
            }
        }

        Matrix m = isFullWidth() ? textMatrix : matrix;
        m.mapPoints(points, originalPoints);
    }

    @Override
    public void saveState() {
        super.saveState();
        state.putBoolean("SaveTextState", true);
        state.putInt("KEY_TEXT_COLOR", textColor);
        state.putString("KEY_TEXT_ALIGNMENT", alignment.toString());
        state.putString("KEY_TEXT_FONT", fontName);
        state.putString("TextItemText", text);
        // Corner points and the 3x3 values of the item matrix (not textMatrix) are stored as
        // Arrays.toString strings.
        state.putString("TextItemPos", Arrays.toString(originalPoints));
        float[] matrixValue = new float[9];
        matrix.getValues(matrixValue);
        state.putString("TextItemMatrixValue", Arrays.toString(matrixValue));
    }

    /**
     * Central initializer: reads color, alignment and font, builds textPaint, sets textWidth,
     * builds all three layouts, repositions both matrices from scratch, sets the padding by type
     * and updates the bounds. Always returns false.
     */
    public boolean loadPreferences() {
        SharedPreferences preferences = AppPreferences.getPreferences(context);
        textColor = preferences.getInt("KEY_TEXT_COLOR", Color.WHITE);
        if (!widthLocked) {
            // Size follows the screen width in dp: 360dp gives 360 * 20 / 320 = 22 in integer
            // math.
            textSize = (int) (DimensionUtils.getScreenWidth(context)
                    / context.getResources().getDisplayMetrics().density
                    + 0.5f) * 20 / 320;
        }
        // valueOf throws IllegalArgumentException if the stored string is not an Alignment
        // constant name.
        alignment = Layout.Alignment.valueOf(preferences.getString(
                "KEY_TEXT_ALIGNMENT", Layout.Alignment.ALIGN_CENTER.toString()));
        fontName = preferences.getString("KEY_TEXT_FONT", "Roboto-Medium.ttf");
        typeface = FontUtils.getTypeface(context, fontName);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (widthLocked && fixedWidth != 0) {
            textWidth = (int) fixedWidth;
        } else {
            int maxLineWidth = (int) Math.round(measureMaxLineWidth(textPaint, text));
            int maxWidth = type == 1 ? layoutWidth : layoutWidth - sideSpace;
            textWidth = Math.min(maxLineWidth, maxWidth);
        }

        layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);

        // buildOutlineLayout recomputes textWidth by the same rule, so the value built above is
        // unchanged.
        buildOutlineLayout();
        buildShadowLayout();

        // Reset drops any earlier placement before translating.
        matrix.reset();
        textMatrix.reset();

        // An explicit position moves the item matrix to (translateX, translateY); textMatrix only
        // takes the y offset.
        if (translateY != -1 && translateX != -1) {
            matrix.postTranslate(translateX, translateY);
            textMatrix.postTranslate(0, translateY);
        } else if (!widthLocked) {
            //居中
            textMatrix.postTranslate(0, (layoutHeight - layout.getHeight()) / 2f);
            // Centers on the canvas; with the width locked and no explicit position, both matrices
            // stay identity.
            matrix.postTranslate((layoutWidth - layout.getWidth()) / 2f, (layoutHeight - layout.getHeight()) / 2f);
        }

        if (type == 1) {
            // Runs after the paints are sized, so the current layouts keep their size.
            textSize = 20;
            //全宽度
            boundPadding = 0;
        } else if (type == 2) {
            boundPadding = DimensionUtils.dpToPx(context, 5.0f);
        }
        // Recentering inside updateBounds only happens when a previous nonzero size exists.
        updateBounds(true);
        return false;
    }

    /**
     * Unlike setShadowEnabled and setOutlineEnabled, this does not write the flags to preferences;
     * opacity 0 restores alpha 255.
     */
    public void disableEffects() {
        shadowEnabled = false;
        outlineEnabled = false;
        setTextOpacity(0);
    }

    public boolean isEditing() {
        return useEditable;
    }

    /**
     * Rebuilds at the width rule with the padding for the type, without recentering and without
     * the scaleWidth prescale.
     */
    public void refreshLayout() {
        boundPadding = isFullWidth() ? 0 : DimensionUtils.dpToPx(context, 5.0f);

        if (widthLocked && fixedWidth != 0) {
            textWidth = (int) fixedWidth;
        } else {
            int maxLineWidth = Math.round(measureMaxLineWidth(textPaint, text));
            int maxWidth = type == 1 ? layoutWidth : layoutWidth - sideSpace;
            textWidth = Math.min(maxLineWidth, maxWidth);
        }
        layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth, alignment, 1, 0.0F, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1, 0.0F, true);
        updateBounds(false);
    }

    /**
     * Only shrinks: a manually widened type-2 box narrows back to its widest line; full-width or
     * locked items are left alone.
     */
    public void resetWidth() {
        Logger.debug("TextItem", "resetTextWidth");
        if (type == 1 || widthLocked) {
            return;
        }
        int maxLineWidth = Math.round(measureMaxLineWidth(textPaint, text));
        if (textWidth <= maxLineWidth) {
            return;
        }
        textWidth = maxLineWidth;
        layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth, alignment, 1, 0.0F, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1, 0.0F, true);
        updateBounds(true);
    }

    /**
     * Renders into the given bitmap, scaling the active matrix by bitmap width / layoutWidth, so a
     * 2160px bitmap from a 1080px view gives 2x. Passes forSave, which skips the offscreen shadow
     * pass and draws no selection frame.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        AnalyticsUtils.log("TextItem/Save");
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = isFullWidth() ? textMatrix : this.matrix;
        // Works on a copy so the item's own matrix keeps its on-screen value.
        Matrix saveMatrix = new Matrix(matrix);
        float bitmapScale = ((float) bitmap.getWidth()) / (float) layoutWidth;
        saveMatrix.postScale(bitmapScale, bitmapScale, 0, 0);
        canvas.save();
        canvas.setMatrix(saveMatrix);
        canvas.setDrawFilter(drawFilter);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        drawBackground(canvas, paint);
        drawText(canvas, true);
        canvas.restore();
    }

    public boolean isFullWidth() {
        return type == 1;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public int getBackgroundOpacityProgress() {
        return backgroundOpacityProgress;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Editable getEditable() {
        return editable;
    }

    public String getFontName() {
        return fontName;
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            // false keeps the current textWidth and only rewraps.
            rebuildLayouts(false);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            textPaint.setTypeface(this.typeface);
            outlinePaint.setTypeface(this.typeface);
            shadowPaint.setTypeface(this.typeface);
            // Width is recomputed for full-width items or when the user never adjusted it;
            // otherwise the manual width is kept.
            rebuildLayouts(isFullWidth() || !widthChanged);
        }
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBackground(Drawable background) {
        this.background = background;
        // -20 is the no-color sentinel, so the drawable wins in drawText.
        backgroundColor = -20;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public int getLineCount() {
        return layout != null ? layout.getLineCount() : 0;
    }

    public float getMinBoxWidth() {
        // minWidth plus the box padding on both sides.
        return minWidth + (boundPadding + boundWidth) * 2.0f;
    }

    public int getType() {
        return type;
    }

    //正文
    public String getText() {
        return text;
    }

    public int getTextOpacityProgress() {
        return textOpacityProgress;
    }

    public int getTextColor() {
        return textColor;
    }

    //固定宽度模式，关闭阴影、描边和透明度
    public void setWidthLocked(boolean widthLocked) {
        this.widthLocked = widthLocked;
        if (widthLocked) {
            shadowEnabled = false;
            outlineEnabled = false;
            setTextOpacity(0);
        }
    }

    public boolean hasAlpha() {
        return alpha != 255;
    }

    /**
     * 按指定中心和尺寸放置文字
     */
    public void fitToBounds(float x, float y, float w, float h) {
        float widthScale = w
                / ((float) new StaticLayout(text, textPaint, Math.round(measureMaxLineWidth(textPaint, text)),
                alignment, 1.0f, 0.0f, true).getWidth()
                - this.boundPadding * 2);
        fixedWidth = h / widthScale;
        // fixedWidth only takes effect here if widthLocked is already true.
        rebuildLayouts(true);
        float left = x - layout.getWidth() / 2.0f;
        float top = y - layout.getHeight() / 2.0f;
        translate(left, top);
        textMatrix.postTranslate(0, top);
        zoom(widthScale, x, y);
    }

    public boolean hasBackground() {
        return backgroundColor != -20 || background != null;
    }

    //文字透明度进度
    public void setTextOpacity(int alpha) {
        this.textOpacityProgress = alpha;
        int opacityAlpha = (int) ((100 - alpha) / 100.0f * 255);
        if (opacityAlpha >= 0 && opacityAlpha <= 255) {
            this.alpha = opacityAlpha;
        }
    }

    public void setBackgroundColor(int colorPrimary) {
        this.backgroundColor = colorPrimary;
        background = null;
        backgroundIndex = -1;
    }

    public void setBackgroundIndex(int index) {
        backgroundIndex = index;
    }

    public void setTranslateX(int defX) {
        translateX = defX;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseEditable(boolean userEditable) {
        useEditable = userEditable;
        // Switches the main layout between the plain text and sourceEditable without changing the
        // width.
        rebuildLayouts(false);
    }

    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(this.textColor);
        }
    }

    /**
     * Only the paints change; line breaks and layout height stay as computed until a rebuild.
     */
    public void setTextSize(int size) {
        if (textSize != size) {
            this.textSize = size;
            textPaint.setTextSize(textSize);
            outlinePaint.setTextSize(textSize);
            shadowPaint.setTextSize(textSize);
        }
    }

    public void setTranslateY(int postY) {
        this.translateY = postY;
    }

    /**
     * Optionally recomputes textWidth, rebuilds all three layouts, applies the scaleWidth prescale
     * when set, then updates the bounds with recentering.
     */
    public void rebuildLayouts(boolean updateBounds) {
        if (updateBounds) {
            if (widthLocked && fixedWidth != 0) {
                textWidth = (int) fixedWidth;
            } else {
                int maxLineWidth = (int) Math.round(measureMaxLineWidth(textPaint, text));
                int maxWidth = type == 1 ? layoutWidth : layoutWidth - sideSpace;
                textWidth = Math.min(maxLineWidth, maxWidth);
            }
        }
        layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth, alignment, 1, 0.0F, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1, 0.0F, true);
        if (scaleWidth != -1) {
            // Example: scaleWidth 500, translateX 100, textWidth 200 gives a scale of 2.
            float scale = (float) (scaleWidth - translateX) / textWidth;
            matrix.preScale(scale, scale);
        }
        updateBounds(true);
    }

    /**
     * Axis-aligned rectangle around the mapped center; the width is the horizontal span of the top
     * edge and the height is the vertical span of the right edge.
     */
    @Override
    public RectF getBounds() {
        float centerX = getCenterX();
        float centerY = getCenterY();
        float width = Math.abs(points[2] - points[0]);
        float height = Math.abs(points[5] - points[3]);
        return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    /**
     * Splits on the system line separator ("\n" by default) and returns the widest measured line;
     * empty text yields 0.
     */
    private float measureMaxLineWidth(TextPaint paint, String text) {
        String[] split = text.split(System.getProperty("line.separator", "\n"));
        float maxWidth = 0.0F;

        for (String line : split) {
            if (line != null) {
                float textWidth = paint.measureText(line);
                if (textWidth > maxWidth) {
                    maxWidth = textWidth;
                }
            }
        }

        return maxWidth;
    }

    /**
     * 按横向位移调整文字宽度
     */
    public void adjustWidth(float dx) {
        int maxLineWidth = Math.min(this.minWidth, (int) Math.round(measureMaxLineWidth(textPaint, text)));
        // Already at the floor and dragging inward: nothing changes.
        if (this.textWidth == maxLineWidth && dx < 0) {
            return;
        }
        textWidth = (int) (this.textWidth + ((double) dx / this.scale));
        //不允许小于最小宽度
        if (textWidth < maxLineWidth) {
            textWidth = maxLineWidth;
        }

        //标记宽度已被调整
        widthChanged = true;
        layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth, alignment, 1, 0.0F, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1, 0.0F, true);
        updateBounds(true);
    }

    public void setOutlineEnabled(boolean showOutline) {
        outlineEnabled = showOutline;
        // Persists the flag under the key the constructor reads.
        LayoutInflaterUtils.putBoolean(context, "EnableTextOutline", showOutline);
    }

    /**
     * Draws through the active matrix on the screen canvas. The selection frame appears only when
     * the item is selected and isLocked() is true. The stroke width and corner radius are divided
     * by scale so they keep their screen size; full-width items use a scale of 1.
     */
    @Override
    @TargetApi(11)
    public void draw(Canvas canvas) {
        canvas.save();
        Matrix matrix = isFullWidth() ? textMatrix : this.matrix;
        canvas.concat(matrix);
        canvas.setDrawFilter(drawFilter);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        double scale = isFullWidth() ? 1.0 : this.scale;
        if (!selected || !isLocked()) {
            drawBackground(canvas, paint);
            drawText(canvas, false);
        } else {
            double strokeWidth = boundWidth;
            paint.setStrokeWidth((float) (strokeWidth / scale));
            drawBackground(canvas, paint);
            drawText(canvas, false);

            paint.setColor(context.getResources().getColor(R.color.ka));
            paint.setStyle(Paint.Style.STROKE);
            // The frame uses the local top-left and bottom-right corners, matching the box from
            // updateBounds.
            RectF rectF = new RectF(originalPoints[0], originalPoints[1], originalPoints[4],
                    originalPoints[5]);
            double cornerRadius = this.boundRoundCornerWidth;
            double cornerRadius2 = this.boundRoundCornerWidth;
            float radiusX = (float) (cornerRadius / scale);
            float radiusY = (float) (cornerRadius2 / scale);
            canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
        }
        canvas.restore();
    }

    public void setShadowEnabled(boolean showShadow) {
        shadowEnabled = showShadow;
        // Persists the flag under the key the constructor reads.
        LayoutInflaterUtils.putBoolean(context, "EnableTextShadow", showShadow);
    }

    public void setBackgroundOpacity(int alpha) {
        this.backgroundOpacityProgress = alpha;
        // Same mapping as setTextOpacity: progress 0 gives 255, and out-of-range results are
        // ignored.
        alpha = (int) ((100 - alpha) / 100.0f * 255);
        if (alpha >= 0 && alpha <= 255) {
            backgroundAlpha = alpha;
        }
    }

    /**
     * 纵向平移文字
     */
    public void translateVertically(float dy) {
        // Moves in local space and refreshes points; only textMatrix changes, so the move is
        // visible only for full-width items.
        textMatrix.preTranslate(0, dy);
        textMatrix.mapPoints(points, originalPoints);
    }

    /**
     * 绘制文字背景
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        // The translucent black band (alpha 148) is drawn only for full-width items, across the
        // whole local box.
        if (type != 1 || paint == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(148, 0, 0, 0));
        RectF rectF = new RectF(originalPoints[0], originalPoints[1], originalPoints[4],
                originalPoints[5]);
        canvas.drawRect(rectF, paint);
    }

    /**
     * 绘制文字
     *
     * @param forSave 是否永久保存图片
     */
    private void drawText(Canvas canvas, boolean forSave) {

        canvas.save();

        //绘制背景
        if (type != 1 && backgroundColor != -20) {
            bgPaint.setColor(backgroundColor);
            bgPaint.setAlpha(backgroundAlpha);
            float padding = boundPadding + boundWidth;
            float width = type == 1 ? boundWidth * 2.0f + layoutWidth : layout.getWidth() + (boundPadding + boundWidth) * 2.0f;
            float height = layout.getHeight() + (boundPadding + boundWidth) * 2.0f;
            // Same rectangle as the local box in updateBounds, offset by -padding on each side.
            canvas.drawRect(-padding, -padding, width - padding, height - padding, bgPaint);
        }

        if (type != 1 && background != null) {
            int padding = boundPadding + boundWidth;
            int width = type == 1 ? boundWidth * 2 + layoutWidth : layout.getWidth() + (boundPadding + boundWidth) * 2;
            int height = layout.getHeight() + (boundPadding + boundWidth) * 2;
            background.setBounds(-padding, -padding, width - padding, height - padding);
            background.setAlpha(backgroundAlpha);
            background.draw(canvas);
        }

        if (type == 1) {
            // Centers the layout across the canvas: layoutWidth 1080 with a 600px layout shifts by
            // 240.
            canvas.translate((layoutWidth - layout.getWidth()) / 2.0f, 0.0f);
        }

        // On screen with both effects on, the shadow copy is drawn into an offscreen bitmap and
        // pasted at -padding; when saving, the outline paint carries the shadow instead.
        if (shadowEnabled && outlineEnabled && !forSave) {
            int padding = boundPadding + boundWidth;
            int width = type == 1 ? boundWidth * 2 + layoutWidth : layout.getWidth() + padding * 2;
            int height = layout.getHeight() + (boundPadding + boundWidth) * 2;

            Bitmap bitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                canvas.save();
                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.save();
                if (shadowLayout == null) {
                    buildShadowLayout();
                }
                shadowPaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
                bitmapCanvas.translate(padding, padding);
                shadowLayout.draw(bitmapCanvas);
                bitmapCanvas.restore();
                canvas.translate(-padding, -padding);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                // The bitmap is recycled right after the paste, so a new one is made on each draw.
                bitmap.recycle();
                canvas.restore();
            }
        }

        if (outlineEnabled) {
            if (outlineLayout == null) {
                buildOutlineLayout();
            }
            // The outline contrasts with the fill: black for white text and white for any other
            // color.
            outlinePaint.setColor(textColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            outlinePaint.setAlpha(alpha);
            if (forSave) {
                if (shadowEnabled) {
                    outlinePaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
                } else {
                    // A radius of 0 removes the shadow layer from the paint.
                    outlinePaint.setShadowLayer(0.0f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
                }
            }
            outlineLayout.draw(canvas);
        }
        textPaint.setAlpha(alpha);

        // The main text gets the shadow only without an outline; otherwise the shadow comes from
        // the outline paint or the bitmap pass.
        if (shadowEnabled && !outlineEnabled) {
            textPaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
        } else {
            textPaint.setShadowLayer(0.0f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
        }

        // Reapplies the editor colors on every draw, so they pick up the current alpha.
        if (editable != null && useEditable) {
            setEditable(editable);
        }

        layout.draw(canvas);
        //恢复几何形变
        canvas.restore();
    }

    /**
     * Copies the color of each ForegroundColorSpan in the editor text onto sourceEditable,
     * replacing its alpha with the item alpha, so 0xFF112233 at alpha 128 becomes 0x80112233. It
     * then rebuilds the main layout and switches on useEditable.
     */
    public void setEditable(Editable editable) {
        if (editable == null) {
            return;
        }
        this.editable = editable;
        Editable current = this.editable;
        ForegroundColorSpan[] spans = current.getSpans(0, current.length(), ForegroundColorSpan.class);
        // Without spans or a source copy, the editable is only stored.
        if (spans == null || sourceEditable == null) {
            return;
        }
        if (spans.length > 0) {
            useEditable = true;
            // Clearing first stops colors removed in the editor from lingering.
            sourceEditable.clearSpans();
            int length = spans.length;

            for (int i = 0; i < length; i++) {
                ForegroundColorSpan span = spans[i];
                int color = span.getForegroundColor();
                int alpha = this.alpha;
                if (alpha >= 0 && alpha <= 255) {
                    int start = this.editable.getSpanStart(span);
                    // The offsets come from the editor text, are applied to sourceEditable
                    // unchanged, and the end is clamped to the editor length.
                    int end = Math.min(this.editable.getSpanEnd(span), this.editable.length());
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    sourceEditable.setSpan(new ForegroundColorSpan((color & 0xffffff) | (alpha << 24)), start, end, 33);
                } else {
                    throw new IllegalArgumentException("alpha must be between 0 and 255.");
                }
            }
            layout = new StaticLayout(getDisplayText(), textPaint, textWidth, alignment, 1, 0.0F, true);
        }
    }
}
