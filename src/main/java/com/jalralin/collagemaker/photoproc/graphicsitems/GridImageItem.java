/*
 * Models one photo cell of a collage grid. A ViewPort polygon, created by initLayout and reshaped
 * by setLayoutPoints, supplies the cell's clip path, bounds and hit test, while the inherited
 * image matrix places the photo inside it. draw either clips the canvas to the cell path, or, when
 * a shape mask bitmap has been loaded by setFilterType or setFilterPath, draws the mask into a
 * layer and composites the photo over it with SRC_IN. saveToCanvas repeats both paths at output
 * size, rescaling the matrix by the ratio of the new to the old cell bounds. Pending rotation,
 * translation and scale gathered by rotate2, translate2 and scaleBy are undone by applyTransform,
 * which then clears them through resetState.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.ShapeLayouts;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class GridImageItem extends ImageItem {
    /**
     * Cell geometry, null until initLayout creates it; containsPoint and getBounds2 check for
     * null, while the other users in this class do not.
     */
    protected ViewPort layout;
    /**
     * Set to the layout path at the end of initLayout and setLayoutPoints; clipCanvas clips to it
     * except in mode 7.
     */
    protected Path clipPath;

    protected Paint strokePaint = new Paint( 3 );
    protected Paint maskPaint = new Paint( 3 );
    protected Paint imagePaint = new Paint( 3 );

    /**
     * gridWidth and gridHeight are the rounded size of the layout path bounds, recomputed on each
     * layout call and used as the target size when loading.
     */
    protected int gridWidth;
    protected int gridHeight;
    /**
     * Upper size limits set through setMaxWidth and setMaxHeight; they are passed to the ViewPort
     * and used by getMaxSize and shouldResample.
     */
    protected int maxWidth;
    protected int maxHeight;
    /**
     * Grid size minus the border on both sides, in pixels.
     */
    protected int innerWidth;
    protected int innerHeight;
    /**
     * Starts at -1 and is only read in this class, through getIndex.
     */
    protected int index = -1;
    /**
     * Set by the layout methods; loadImage remaps the matrix points only when it is set, and both
     * loadImage and initFromUri clear it.
     */
    protected boolean needsRefresh = false;
    protected boolean focused;

    /**
     * Pending gesture transform: rotate2, translate2 and scaleBy add to it, applyTransform undoes
     * it, and resetState returns it to identity.
     */
    private float rotation;
    private float translateX;
    private float translateY;
    private float scale2 = 1;
    private Matrix tempMatrix = new Matrix();
    /**
     * Background matrix snapshot taken by captureMatrix, restored by applyTransform and dropped by
     * resetState.
     */
    private float[] savedMatrixValues;

    /**
     * Border per side in pixels: half of the truncated border percentage applied to the shorter
     * grid side.
     */
    private int borderWidth;
    /**
     * Saved by saveCenterAndScale and consumed by restoreCenter.
     */
    private float offsetX;
    private float offsetY;
    private float fitScale;

    /**
     * Drawable resource id of the shape mask, with 0 meaning no resource mask.
     */
    private int filterType;
    private String filterPath;
    /**
     * filterBitmap is the ALPHA_8 mask; filteredBitmap2 is an ARGB scratch bitmap that the photo
     * is rendered into before being composited over the mask.
     */
    private Bitmap filterBitmap;
    private Bitmap filteredBitmap2;
    /**
     * Outline width of 2 dp, used both for the overlay stroke and to inset the overlay path.
     */
    protected int strokeWidth = DimensionUtils.dpToPx( context, 2.0f );
    protected Paint basePaint = new Paint( 3 );
    /**
     * saveToCanvas draws with this paint, so it leaves imagePaint's alpha and xfermode untouched.
     */
    protected Paint filterPaint = new Paint( basePaint );

    // 用于判断当前Item是否load失败
    private boolean loadFailed;

    /**
     * Only the first call after resetState stores a snapshot; later calls keep that earlier
     * snapshot until resetState clears it.
     */
    public void captureMatrix() {
        if ( savedMatrixValues == null )
            savedMatrixValues = getBackgroundValues();
    }

    @Override
    public float getFullModeScale() {
        float fullModeScale = (float) getScaleFitRatio();
        // When the image is rotated sideways, its width and height swap roles against the grid
        // sides.
        if ( isRotatedSideways() ) {
            fullModeScale = Math.max( gridWidth / (height * fullModeScale),
                                      gridHeight / (width * fullModeScale) );
            Logger.debug( "GridImageItem", "swapWidthAndHeight:fullModeScale=" + fullModeScale );
        } else {
            fullModeScale = Math.max( gridWidth / (width * fullModeScale),
                                      gridHeight / (height * fullModeScale) );
            Logger.debug( "GridImageItem", "fullModeScale=" + fullModeScale );
        }
        return fullModeScale;
    }

    @Override
    public void draw( Canvas canvas ) {

        // Takes the lock on the class object, which update also uses, so no item's bitmaps are
        // released by update while any item is drawing.
        synchronized ( GridImageItem.class ) {
            if ( !BitmapUtils.isValid( filterProcessor.getBitmap( fromResource ) ) ) {
                return;
            }
            // 模式为7时先清空画布
            if ( positionMode == 7 )
                canvas.drawColor( Color.TRANSPARENT );

            try {
                // Clears the xfermode because drawMaskedImage leaves SRC_IN set on imagePaint
                // after compositing.
                imagePaint.setXfermode( null );

                // Plain clipped drawing is used when no mask is set (type 0 and no path), or when
                // the mask bitmap is missing or recycled.
                if ( (0 == filterType && filterPath == null) || !BitmapUtils.isValid( filterBitmap ) ) {
                    drawImage(canvas);
                } else {
                    // A fresh scratch bitmap of layout size is allocated on every masked draw; if
                    // allocation fails, drawing falls back to the clipped path.
                    BitmapUtils.recycle( filteredBitmap2 );
                    filteredBitmap2 = BitmapUtils.createBitmap( layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888 );

                    if ( BitmapUtils.isValid( filteredBitmap2 ) ) {
                        drawMaskedImage(canvas);
                    } else {
                        drawImage(canvas);
                    }
                }
            } catch ( Exception ex ) {
                // Any drawing exception is reported here instead of propagating out of draw.
                ToastUtils.reportException( ex );
            }
        }
    }

    /**
     * Draws into an offscreen layer over the cell's view bounds. The mask is first stretched to
     * the bounds. The photo is then rendered into the scratch bitmap in bounds-relative
     * coordinates and drawn with SRC_IN, so it shows only where the mask has alpha. restore merges
     * the layer back onto the canvas.
     */
    private void drawMaskedImage(Canvas canvas) {
        RectF bounds = layout.getViewBounds();

        // 确认图像的显示区域
        canvas.saveLayerAlpha( bounds, 255, Canvas.ALL_SAVE_FLAG );

        // 画背景色滤镜图
        drawBitmapSafely( filterBitmap, canvas, bounds, imagePaint );

        // 生成前景色图
        Canvas canvas2 = new Canvas( filteredBitmap2 );
        // Shifts the on-canvas matrix so the bounds' top-left corner maps to the scratch bitmap
        // origin. Example: with bounds left 100 and top 50, an image point at (120, 60) lands at
        // (20, 10).
        tempMatrix.set( matrix );
        tempMatrix.postTranslate( -bounds.left, -bounds.top );

        if (isFromResource()) {
            canvas2.drawColor( 0xFFe5e5e5 );
        }
        canvas2.drawBitmap( filterProcessor.getBitmap( fromResource ), tempMatrix, imagePaint );

        // 画前景色图
        imagePaint.setXfermode( new android.graphics.PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
        // The scratch bitmap, whose size is the rounded bounds size, is stretched back onto the
        // exact bounds.
        canvas.drawBitmap( filteredBitmap2, new Rect( 0, 0, filteredBitmap2.getWidth(), filteredBitmap2.getHeight() ), bounds, imagePaint );
        canvas.restore();
    }

    /**
     * save and restore limit the clip to this draw; resource items get a fixed background fill
     * under the bitmap.
     */
    private void drawImage( Canvas canvas ) {
        canvas.save();
        clipCanvas(canvas, this.layoutWidth, this.layoutHeight);
        if (isFromResource()) {
            canvas.drawColor( 0xFFe5e5e5 );
        }
        canvas.drawBitmap( filterProcessor.getBitmap( fromResource ), matrix, imagePaint );
        canvas.restore();
    }

    @Override
    protected int getMaxSize( int layoutWidth, int layoutHeight ) {
        if ( layoutWidth == gridWidth && layoutHeight == gridHeight ) {
            RectF bounds = layout.getScaledBounds( maxWidth, maxHeight );
            return Math.max( Math.round( bounds.width() ), Math.round( bounds.height() ) );
        }
        RectF bounds = layout.getBoundsForSize( layoutWidth, layoutHeight );
        return Math.max( Math.round( bounds.width() ), Math.round( bounds.height() ) );
    }

    @Override
    protected void updateBlurBg() {
    }

    @Override
    protected void applyMaskShape() {
    }

    @Override
    protected boolean shouldResample() {
        // Resampling is allowed only while the max size equals the grid size and the base class
        // also agrees.
        return (maxWidth == gridWidth && maxHeight == gridHeight) && super.shouldResample();
    }

    @Override
    public boolean reloadImage() {
        boolean sw = super.reloadImage();
        return sw;
    }

    public void scaleBy( float scale ) {
        // Multiplies into the pending scale; applyTransform later zooms by its inverse. Example:
        // two scaleBy(2) calls give scale2 = 4 and a zoom of 0.25.
        scale2 *= scale;
    }

    @Override
    public void updateLayout() {
        if ( this.isRotatedSideways() ) {
            resetMatrix( gridWidth, gridHeight, height, width );
        } else {
            resetMatrix( gridWidth, gridHeight, width, height );
        }
        matrix.postTranslate( layout.getBoundsOfPath().left, layout.getBoundsOfPath().top );
        initialMatrix.set(matrix);
    }

    /**
     * Type 0 clears the type and frees both bitmaps only when no path mask is set, since a path
     * mask also uses them. The same type with a valid mask only makes sure the scratch bitmap
     * exists. A new type decodes the resource with a sample argument of 2 and no density scaling,
     * then makes sure the scratch bitmap exists.
     */
    void setFilterType( int filterType ) {
        if ( filterType == 0 ) {
            this.filterType = 0;
			/*
			 * 只有filterType为0且filterPath为空时才释放图片
			 */
            if ( filterPath == null ) {
                BitmapUtils.recycle( filterBitmap );
                BitmapUtils.recycle( filteredBitmap2 );
                filterBitmap = null;
                filteredBitmap2 = null;
            }
            return;
        }

        if ( BitmapUtils.isValid( filterBitmap ) && this.filterType == filterType ) {
            if ( !BitmapUtils.isValid( filteredBitmap2 ) ) {
                filteredBitmap2 = BitmapUtils.createBitmap( this.layoutWidth, this.layoutHeight, Bitmap.Config.ARGB_8888 );
            }
            return;
        }

        BitmapUtils.recycle( filterBitmap );
        this.filterType = filterType;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the alpha channel is kept, which is all that SRC_IN compositing reads from the
        // mask.
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inDither = false;
        options.inScaled = false;
        filterBitmap = BitmapUtils.decodeSampled( context, DimensionUtils.getResourceUri( context, filterType ), options, 2 );

        if ( !BitmapUtils.isValid( filteredBitmap2 ) ) {
            filteredBitmap2 = BitmapUtils.createBitmap( this.layoutWidth, this.layoutHeight, Bitmap.Config.ARGB_8888 );
        }
    }

    public void setMaxHeight( int maxHeight ) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth( int maxWidth ) {
        this.maxWidth = maxWidth;
    }

    /**
     * Returns the scale that maps the image onto the view bounds. Example: with view bounds
     * 400x200 (ratio 2) and an image of 100x100 (ratio 1), mode 2 gives 400/100 = 4, which covers
     * the bounds; other modes give 200/100 = 2, which fits inside them.
     */
    public float getFillScale() {
        float w = width;
        float h = height;
        if ( isRotatedSideways() ) {
            w = height;
            h = width;
        }
        RectF viewBounds = layout.getViewBounds();
        float imageRatio = w/h;
        float customViewRatio = viewBounds.width() / viewBounds.height();
        if ( positionMode == 2 ) {
            return customViewRatio > imageRatio ? viewBounds.width() / w : viewBounds.height() / h;
        } else {
            return customViewRatio > imageRatio ? viewBounds.height() / h : viewBounds.width() / w;
        }
    }

    /** Opacity of the photo as drawn, 0 (hidden) to 1 (opaque). */
    public void setAlpha( float alpha ) {
        // Clamps before converting to 0..255. Example: 1.5 gives 255, and 0.5 gives
        // Math.round(127.5) = 128.
        imagePaint.setAlpha( Math.round( Math.max( 0f, Math.min( 1f, alpha ) ) * 255 ) );
    }

    public void setFocused( boolean focused ) {
        this.focused = focused;
    }

    /**
     * Returns a new path copied from the layout path and, when the mask shape is enabled, scaled
     * by maskScale about the inner-area center. It is then shrunk about the view-bounds center so
     * it sits strokeWidth/2 inside each edge. Because that halving uses integer division, a width
     * of 5 insets by 2. Example: bounds 200 wide with a 4-pixel stroke become 196 wide, so scaleX
     * is 0.98.
     */
    protected Path buildClipPath() {
        Path clipPath = new Path( layout.getPath() );
        Matrix matrix = new Matrix();
        if ( maskShapeEnabled ) {
            float px = innerWidth / 2.0f;
            float py = innerHeight / 2.0f;
            matrix.postScale( maskScale, maskScale, px, py );
        }
        RectF viewBounds = layout.getViewBounds();
        RectF inflatedRect = new RectF( viewBounds );
        inflatedRect.inset( strokeWidth / 2, strokeWidth / 2 );
        float scaleX = inflatedRect.width() / viewBounds.width();
        float scaleY = inflatedRect.height() / viewBounds.height();
        matrix.postScale( scaleX, scaleY, viewBounds.centerX(), viewBounds.centerY() );
        clipPath.transform( matrix );

        return clipPath;
    }

    public void setLoadFailed( boolean failed ) {
        loadFailed = failed;
    }

    /**
     * Returns the view bounds; when the mask shape is enabled, returns a new rect scaled by
     * maskScale about the inner-area center. Returns null before initLayout.
     */
    public RectF getBounds2() {
        if ( layout != null ) {
            RectF clipViewBounds = layout.getViewBounds();
            if ( !maskShapeEnabled || clipViewBounds == null )
                return clipViewBounds;
            float px = innerWidth / 2.0f;
            float py = innerHeight / 2.0f;
            RectF out = new RectF();
            Matrix m = new Matrix();
            m.postScale( maskScale, maskScale, px, py );
            m.mapRect( out, clipViewBounds );
            return out;
        }

        return null;
    }

    /** The bitmap as drawn: the filter output for resource items, else the source. */
    public Bitmap getBitmap() {
        return filterProcessor.getBitmap( fromResource );
    }

    public int getIndex() {
        return index;
    }

    int getFilterType() {
        return filterType;
    }

    String getFilterPath() {
        return filterPath;
    }

    // 返回缩放系数
    public double getScaleFitRatio() {
        if ( isRotatedSideways() ) {
            return Math.min( (double) gridWidth * 1.0 / (double) height * 1.0, gridHeight * 1.0F / width * 1.0F );
        } else {
            return Math.min( (double) gridWidth * 1.0 / (double) width * 1.0, gridHeight * 1.0F / height * 1.0F );
        }
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Same as the fit ratio but with 5 pixels added to each grid side. Example: a 300x200 grid and
     * a 600x400 image give min(305/600, 205/400) = min(0.508, 0.5125) = 0.508.
     */
    public double getScaleMaxRatio() {
        if ( isRotatedSideways() ) {
            return Math.min( (double) ( gridWidth + 5 ) * 1.0 / (double) height * 1.0, ( gridHeight + 5 ) * 1.0F / width * 1.0F );
        } else {
            return Math.min( (double) ( gridWidth + 5 ) * 1.0 / (double) width * 1.0, ( gridHeight + 5 ) * 1.0F / height * 1.0F );
        }
    }

    public ViewPort getLayout() {
        return layout;
    }

    // 返回当前Item是否存有图像数据
    public boolean isImageValid() {
        return filterProcessor.hasSource();
    }

    // 判断当前Item是否Load失败
    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * Replaces the crop and GPU filters with new default instances; the image matrix is left as it
     * is.
     */
    public void resetTransform() {
        cropFilter = new ISCropFilter();
        gpuFilter = new ISGPUFilter();
    }

    /**
     * Undoes the pending transform about the current center in reverse order: translation first,
     * then scale, then rotation. It then restores the background matrix if captureMatrix took a
     * snapshot, and clears the pending state.
     */
    public void applyTransform() {
        // de-translate
        translate( -translateX, -translateY );

        // de-scale
        scale = getAspectRatio() / scale2;
        zoom( 1.0f / scale2, getCenterX(), getCenterY() );

        // de-rotate
        rotateDegree( -rotation );
        rotateAroundPoint( -rotation, getCenterX(), getCenterY() );

        if ( savedMatrixValues != null ) {
            backgroundMatrix.setValues( savedMatrixValues );
        }

        resetState();
    }

    public void resetState() {
        translateX = 0;
        translateY = 0;
        rotation = 0;
        scale2 = 1;
        savedMatrixValues = null;
    }

    /**
     * Counterpart of saveCenterAndScale, which must run first; until then fitScale is 0 and the
     * zoom factor is 0. Zooms so the longer of the two mapped edges returns to its saved length,
     * then translates by the saved offset. Example: a saved length of 300 and a current length of
     * 150 give a zoom of 2.
     */
    public void restoreCenter() {
        float l = distance( points[0], points[1], points[2], points[3] );
        float l2 = distance( points[2], points[3], points[4], points[5] );
        float distance = Math.max( l, l2 );

        zoom( fitScale / distance, getCenterX(), getCenterY() );
        translate( offsetX, offsetY );
    }

    /**
     * The offset is taken from the layout center using integer halves, so a 301-wide layout uses
     * 150. points[0..5] are the mapped top-left, top-right and bottom-right corners, in the order
     * loadImage writes originalPoints, so l is the top edge and l2 is the right edge.
     */
    public void saveCenterAndScale() {
        offsetX = getCenterX() - (layoutWidth / 2);
        offsetY = getCenterY() - (layoutHeight / 2);

        float l = distance( points[0], points[1], points[2], points[3] );
        float l2 = distance( points[2], points[3], points[4], points[5] );
        fitScale = Math.max( l, l2 );
    }

    /**
     * Recomputes geometry on an existing layout, so initLayout must have run first. Corners with x
     * == -1 are not vertices; the last such corner supplies a shape index that selects the mask
     * and forces a zero border. Without one, the mask type is cleared and innerRadius is forced to
     * 1. Mirror mode also zeroes the border and outer radius.
     */
    public void setLayoutPoints( List<PointF> corners, float borderWidth, float outerRadius, float innerRadius, int gridWidth, int gridHeight, boolean needsRefresh ) {
        List<PointF> points = new ArrayList<PointF>();
        PointF sizeInfo = null;
        // x为-1的点不是顶点，其y值为形状序号
        for ( PointF corner : corners ) {
            if ( corner.x == -1 ) {
                sizeInfo = corner;
                continue;
            }
            points.add( corner );
        }
        if ( sizeInfo != null ) {
            setFilterType(ShapeLayouts.getDrawableId((int) sizeInfo.y));
            borderWidth = 0.0f;
        } else {
            setFilterType(0);
            innerRadius = 1.0f;
        }

        if (AppConfig.isMirrorMode()) {
            borderWidth = 0;
            outerRadius = 0;
            innerRadius = 1;
        }

        // Example: a 600x400 grid with a border of 5 gives 400 * 5 / 100 = 20, then 10 pixels per
        // side, for an inner area of 580x380.
        this.borderWidth = (int) ( Math.min( gridWidth, gridHeight ) * borderWidth / 100f ) / 2;
        innerWidth = gridWidth - this.borderWidth * 2;
        innerHeight = gridHeight - this.borderWidth * 2;
        layout.setPolygon( points, innerWidth, innerHeight, borderWidth, outerRadius, innerRadius, maxWidth, maxHeight );
        // The cells are laid out in the inner area, which sits inside the border on every side.
        layout.getPath().offset( this.borderWidth, this.borderWidth );
        layout.setCenterPoint( sizeInfo );
        // layoutWidth and layoutHeight come from the view bounds, gridWidth and gridHeight from
        // the path bounds; scratch bitmaps, loading and getMaxSize read these values.
        this.layoutWidth = Math.round( layout.getViewBounds().width() );
        this.layoutHeight = Math.round( layout.getViewBounds().height() );
        this.gridWidth = Math.round( layout.getBoundsOfPath().width() );
        this.gridHeight = Math.round( layout.getBoundsOfPath().height() );
        clipPath = layout.getPath();
        this.needsRefresh = needsRefresh;
    }

    /**
     * Follows the same steps as setLayoutPoints but builds a new ViewPort. setFilterType runs
     * before layoutWidth and layoutHeight are recomputed, so any scratch bitmap it creates takes
     * their earlier values; draw allocates a new one at the current size on each masked frame.
     */
    void initLayout( List<PointF> corners, float borderWidth, float outerRadius, float innerRadius, int gridWidth, int gridHeight, boolean needsRefresh ) {
        List<PointF> points = new ArrayList<PointF>();
        PointF sizeInfo = null;
        // x为-1的点不是顶点，其y值为形状序号
        for ( PointF corner : corners ) {
            if ( corner.x == -1 ) {
                sizeInfo = corner;
                continue;
            }
            points.add( corner );
        }
        if ( sizeInfo != null ) {
            setFilterType(ShapeLayouts.getDrawableId((int) sizeInfo.y));
            borderWidth = 0.0f;
        } else {
            setFilterType(0);
            innerRadius = 1.0f;
        }

        if (AppConfig.isMirrorMode()) {
            borderWidth = 0;
            outerRadius = 0;
            innerRadius = 1;
        }

        this.borderWidth = (int) ( Math.min( gridWidth, gridHeight ) * borderWidth / 100f ) / 2;
        innerWidth = gridWidth - this.borderWidth * 2;
        innerHeight = gridHeight - this.borderWidth * 2;
        layout = new ViewPort( points, innerWidth, innerHeight, borderWidth, outerRadius, innerRadius, maxWidth, maxHeight );
        layout.getPath().offset( this.borderWidth, this.borderWidth );
        layout.setCenterPoint( sizeInfo );
        this.layoutWidth = Math.round( layout.getViewBounds().width() );
        this.layoutHeight = Math.round( layout.getViewBounds().height() );
        this.gridWidth = Math.round( layout.getBoundsOfPath().width() );
        this.gridHeight = Math.round( layout.getBoundsOfPath().height() );
        clipPath = layout.getPath();
        this.needsRefresh = needsRefresh;
    }

    public void rotate2( float degree ) {
        rotation += degree;
        // Java's remainder keeps the sign, so rotation stays within -360 to 360. Example: 350 + 20
        // gives 10, and -350 - 20 gives -10.
        rotation = rotation % 360;
    }

    public void translate2( float x, float y ) {
        translateX += x;
        translateY += y;
    }

    /**
     * Stretches the whole bitmap into dst and reports drawing exceptions instead of throwing them.
     * The bitmap must be non-null, because its size is read outside the try.
     */
    private void drawBitmapSafely( Bitmap bitmap, Canvas canvas, RectF dst, Paint paint ) {
        Rect src = new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
        try {
            canvas.drawBitmap( bitmap, src, dst, paint );
        } catch ( Exception ex ) {
            ToastUtils.reportException( ex );
        }
    }

    @Override
    protected void clipCanvas( Canvas canvas, int layoutWidth, int layoutHeight ) {
        // 模式为7时不进行裁剪
        if ( positionMode == 7 )
            return;

        // Without a path, the canvas stays unclipped.
        if ( clipPath != null ) {
            canvas.clipPath( clipPath );
        }
    }

    @Override
    public boolean containsPoint( float px, float py ) {
        // Hit test against the cell polygon; returns false before initLayout.
        return layout != null && layout.containsPoint( new PointF( px, py ) );
    }

    @Override
    protected boolean loadImage( Uri uri ) {
        // Loads the image at grid size, then reapplies the current mask type and path so that any
        // freed mask bitmaps are decoded again.
        boolean bRet = super.loadImage( uri, this.gridWidth, this.gridHeight );
        setFilterType( filterType );
        setFilterPath( filterPath );
        // Untransformed corners and center as x,y pairs: top-left, top-right, bottom-right,
        // bottom-left, center.
        originalPoints[0] = 0.0f;
        originalPoints[1] = 0.0f;
        originalPoints[2] = width;
        originalPoints[3] = 0.0f;
        originalPoints[4] = width;
        originalPoints[5] = height;
        originalPoints[6] = 0.0f;
        originalPoints[7] = height;
        originalPoints[8] = width / 2.0f;
        originalPoints[9] = height / 2.0f;
        // Points are remapped only after a successful load with a pending refresh; the flag is
        // cleared either way.
        if ( bRet && needsRefresh ) {
            updateMatrixPoints();
        }
        needsRefresh = false;

        // When the view bounds are smaller than the path bounds and the inner area is below the
        // max size, the matrix is shrunk by that ratio about the origin. The image is then
        // centered on the rounded view-bounds center. Example: a 400x300 grid with a 300x200
        // layout gives 300/400 = 0.75.
        float max = Math.max( gridWidth, gridHeight );
        float imgMax = Math.max( layoutWidth, layoutHeight );
        float scale = imgMax / max;
        if ( bRet && Float.compare( scale, 1.0f ) < 0
                && innerHeight < maxHeight && innerWidth < maxWidth ) {
            double widthScale = layout.getViewBounds().width() * 1.0 / width * 1.0;
            double heightScale = layout.getViewBounds().height() * 1.0f / height * 1.0f;
            widthScale = Math.min( widthScale, heightScale );

            matrix.postScale( scale, scale, 0.0f, 0.0f );
            // Remapped after each matrix change so that points stay in step with the matrix.
            matrix.mapPoints( points, originalPoints );

            float fixLeftAlongX = layout.getViewBounds().left + (float)Math.round(layout.getViewBounds().width()) / 2.0f;
            float fixTopAlongY = layout.getViewBounds().top + (float)Math.round(layout.getViewBounds().height()) / 2.0f;
            matrix.postTranslate( fixLeftAlongX - this.getCenterX(), fixTopAlongY - this.getCenterY() );
            matrix.mapPoints( points, originalPoints );
        }
        return bRet;
    }

    /**
     * An empty or null path clears the path and frees both bitmaps only when no resource mask type
     * is set. A non-empty path decodes the file as ALPHA_8 with a sample argument of 2, but only
     * if the mask is invalid or the path has changed; it replaces any mask loaded by type, while
     * filterType stays set. The scratch bitmap is always ensured.
     */
    void setFilterPath( String path ) {
        if ( TextUtils.isEmpty( path ) ) {
            filterPath = null;
            if ( filterType == 0 ) {
                BitmapUtils.recycle( filterBitmap );
                BitmapUtils.recycle( filteredBitmap2 );
                filterBitmap = null;
                filteredBitmap2 = null;
            }
        } else {
            if ( !BitmapUtils.isValid( filterBitmap ) || !path.equals( filterPath ) ) {
                filterPath = path;
                BitmapUtils.recycle( filterBitmap );
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                filterBitmap = BitmapUtils.decodeSampled( context, FileUtils.toUri( path ), options, 2 );
            }
            if ( !BitmapUtils.isValid( filteredBitmap2 ) ) {
                filteredBitmap2 = BitmapUtils.createBitmap( this.layoutWidth, this.layoutHeight, Bitmap.Config.ARGB_8888 );
            }
        }
    }

    @Override
    public void drawOverlay( Canvas canvas ) {
        if ( !selected && !focused )
            return;

        int color;
        if ( selected ) {
            color = focused ? Color.parseColor( "#ff7428" ) : Color.parseColor( "#2ACBEA" );
        } else {
            color = Color.parseColor( "#ff7428" );
        }

        strokePaint.setColor( color );
        strokePaint.setStyle( Paint.Style.STROKE );
        strokePaint.setStrokeWidth( strokeWidth );
        Path path = buildClipPath();
        if ( path != null )
            canvas.drawPath( path, strokePaint );
    }

    /**
     * Renders this cell at the output canvas size and requires a valid filteredBitmap. It rebuilds
     * the cell path for the canvas minus the border, then scales the matrix by the ratio of the
     * new to the old longest path side. Masked items use the same layer and SRC_IN compositing as
     * draw; other items are clipped except in mode 7. With bClearData, filteredBitmap,
     * blurBgBitmap and both mask bitmaps are recycled afterwards.
     */
    public void saveToCanvas(Canvas canvas, boolean bClearData) {
        AnalyticsUtils.log( "GridImageItem/Save" );

        if ( !BitmapUtils.isValid( filteredBitmap ) )
            throw new InvalidParameterException( "FilteredBitmap is not valid" );

        RectF oldBounds = new RectF( layout.getBoundsOfPath() );
        float minWidthHeight = Math.min( canvas.getWidth(), canvas.getHeight() );
        // Overwrites the field with the layout's left-margin percentage applied to the canvas's
        // shorter side, then halved. Example: a margin of 4 on a 1000x800 canvas gives 32, then 16
        // pixels.
        borderWidth = (int) ( layout.getMarginLeft() * minWidthHeight / 100f );
        borderWidth = borderWidth / 2;
        PolygonPath path = layout.buildPath( canvas.getWidth() - (int) borderWidth * 2, canvas.getHeight() - (int) borderWidth * 2 );
        path.offset( borderWidth, borderWidth );
        RectF newBounds = path.getBounds();

        float oldMax = Math.max( oldBounds.width(), oldBounds.height() );
        float newMax = Math.max( newBounds.width(), newBounds.height() );

        Matrix imageScaleMat = new Matrix( matrix );
        // The pre-scale maps filteredBitmap pixels into the item's width and height space; for
        // example, a 2000-pixel-wide bitmap with a width of 1000 gives 0.5. The post-scale grows
        // the result with the cell; for example, a longest side going from 500 to 1500 multiplies
        // it by 3.
        float toConfigWidthScale = (float) width / (float) filteredBitmap.getWidth();
        float toConfigHeightScale = (float) height / (float) filteredBitmap.getHeight();
        imageScaleMat.preScale( toConfigWidthScale, toConfigHeightScale, 0.0f, 0.0f );
        imageScaleMat.postScale( newMax / oldMax, newMax / oldMax, 0.0f, 0.0f );

        if ( positionMode == 7 )
            canvas.drawColor( Color.TRANSPARENT );

        filterPaint.setXfermode( null );
        if ( 0 == filterType && filterPath == null || !BitmapUtils.isValid( filterBitmap ) ) {
            canvas.save();

            if ( positionMode != 7 )
                canvas.clipPath( path );

            canvas.drawBitmap( filteredBitmap, imageScaleMat, filterPaint );
            canvas.restore();
        } else {
            BitmapUtils.recycle( filteredBitmap2 );
            // The scratch bitmap takes the truncated new bounds size and is drawn at the bounds'
            // top-left corner without stretching.
            filteredBitmap2 = BitmapUtils.createBitmap( (int) newBounds.width(), (int) newBounds.height(), Bitmap.Config.ARGB_8888 );

            if ( BitmapUtils.isValid( filteredBitmap2 ) ) {
                // 确认图像的显示区域
                canvas.saveLayerAlpha( newBounds, 255, Canvas.ALL_SAVE_FLAG );
                // 画背景色滤镜图
                drawBitmapSafely( filterBitmap, canvas, newBounds, filterPaint );

                // 生成前景色图
                Canvas canvas2 = new Canvas( filteredBitmap2 );
                tempMatrix.set( imageScaleMat );
                tempMatrix.postTranslate( -newBounds.left, -newBounds.top );
                canvas2.drawBitmap( filteredBitmap, tempMatrix, filterPaint );

                // 画前景色图
                filterPaint.setXfermode( new android.graphics.PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
                canvas.drawBitmap( filteredBitmap2, newBounds.left, newBounds.top, filterPaint );
                canvas.restore();
            } else {
                canvas.save();

                if ( positionMode != 7 )
                    canvas.clipPath( path );

                canvas.drawBitmap( filteredBitmap, imageScaleMat, filterPaint );
                canvas.restore();
            }
        }
        if ( bClearData ) {
            BitmapUtils.recycle( filteredBitmap );
            BitmapUtils.recycle( blurBgBitmap );
            BitmapUtils.recycle( filterBitmap );
            BitmapUtils.recycle( filteredBitmap2 );
        }
    }

    @Override
    protected boolean initFromUri(Uri uri) {
        setFilterType( filterType );
        setFilterPath( filterPath );

        boolean bRet = initFromUri( uri, this.gridWidth, this.gridHeight );
        loadFailed = !bRet;

        float max = Math.max( gridWidth, gridHeight );
        float imgMax = Math.max( layoutWidth, layoutHeight );
        float scale = imgMax / max;
        if ( bRet && Float.compare( scale, 1.0f ) < 0 && innerHeight < maxHeight && innerWidth < maxWidth ) {
            double widthScale = layout.getViewBounds().width() * 1.0 / width * 1.0;
            double heightScale = layout.getViewBounds().height() * 1.0f / height * 1.0f;
            widthScale = Math.min( widthScale, heightScale );

            matrix.postScale( scale, scale, 0.0f, 0.0f );
            matrix.mapPoints( points, originalPoints );

            float fixLeftAlongX = layout.getViewBounds().left + (float)Math.round(layout.getViewBounds().width()) / 2.0f;
            float fixTopAlongY = layout.getViewBounds().top + (float)Math.round(layout.getViewBounds().height()) / 2.0f;
            matrix.postTranslate( fixLeftAlongX - this.getCenterX(), fixTopAlongY - this.getCenterY() );
            matrix.mapPoints( points, originalPoints );
        }
        this.needsRefresh = false;
        return bRet;
    }

    @Override
    public void update() {
        // Holds the same class lock as draw. Releases the filter processor, recycles the blur and
        // color backgrounds, and nulls both fields.
        synchronized ( GridImageItem.class ) {
            if ( null != filterProcessor )
				filterProcessor.release();
            boolean res = BitmapUtils.recycle( blurBgBitmap );
            Logger.debug( "GridImageItem", "mBlurBgBitmap " + (lastUri != null?lastUri:orgFileUri) + " is recycled:" + res );
            res = BitmapUtils.recycle( colorBgBitmap );
            Logger.debug( "GridImageItem", "mPureColorBitmap " + " is recycled:" + res );
            blurBgBitmap = null;
            colorBgBitmap = null;
        }

    }

    @Override
    public void setBitmap( Bitmap bitmap ) {
        if ( !isFromResource() ) {
            Canvas canvas = new Canvas( bitmap );
            saveToCanvas(canvas, true);
        }
    }

    /**
     * Chooses the width or height ratio between the old and new bounds by the same rule as
     * getFillScale. Example: old bounds 200x200, new bounds 400x300 and a 100x100 image give a new
     * view ratio of 1.33, which is above 1; mode 2 returns 2, other modes return 1.5.
     */
    public float getScaleRatio( RectF oldBounds, RectF newBounds ) {
        float w = width;
        float h = height;
        if ( isRotatedSideways() ) {
            w = height;
            h = width;
        }

        float widthScale = newBounds.width() / oldBounds.width();
        float heightScale = newBounds.height() / oldBounds.height();

        if ( positionMode == 2 ) {
            float imageRatio = (float) w / (float) h;
            float newViewRatio = newBounds.width() / newBounds.height();
            return newViewRatio > imageRatio ? widthScale : heightScale;
        } else {
            float imageRatio = (float) w / (float) h;
            float newViewRatio = newBounds.width() / newBounds.height();
            return newViewRatio > imageRatio ? heightScale : widthScale;
        }
    }

    @Override
    public void setMaskShape( int shape ) {
    }

    @Override
    public void setBgColor( int argb ) {
    }
}
