/*
 * Renders one photo as a mirrored collage. The image is cropped to a strip whose aspect matches
 * one cell of a layout, and drawSlot draws that crop one to four times, each copy through its own
 * flip or rotation matrix. The calc methods rebuild the geometry (container cells, image crop and
 * flip matrices), and initState then captures it into 25 preset slots, so initState has to run
 * after every recomputation. setEffect picks the slot and an optional overlay drawable, draw
 * paints the slot on screen, setBitmap lays the slot out again at output size for saving, and
 * moveWithinBounds pans the crop inside the image. update, draw and prepareFiltered lock on the
 * class itself, and every instance shares that lock.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import common.app.base.util.LayoutInflaterUtils;
import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.util.BitmapUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.security.InvalidParameterException;
import com.jalralin.baseutils.file.DimensionUtils;

public class MirrorImageItem extends ImageItem {
	/**
	 * Overlay square sizes that setEffect tries from largest to smallest; the first size whose
	 * decode succeeds ends the search.
	 */
	private static final int[] fallbackSizes = { 720, 640, 480, 320 };

	/**
	 * moveWithinBounds can pan the crop only while this is true.
	 */
	private boolean mirrored;

	private GraphicItemState slotSingle;

	private GraphicItemState slotHalfLeft;
	private GraphicItemState slotHalfLeftFlipX;
	private GraphicItemState slotHalfLeftFlipY;
	private GraphicItemState slotHalfLeftFlipXY;

	private GraphicItemState slotRowTop;
	private GraphicItemState slotRowTopFlipX;
	private GraphicItemState slotRowTopAlt;
	private GraphicItemState slotRowTopFlipXY;

	private GraphicItemState slotThirdsA;
	private GraphicItemState slotThirdsB;
	private GraphicItemState slotThirdsC;
	private GraphicItemState slotThirdsD;
	private GraphicItemState slotThirdsE;

	private GraphicItemState slotQuadA;
	private GraphicItemState slotQuadB;
	private GraphicItemState slotQuadC;
	private GraphicItemState slotQuadD;
	private GraphicItemState slotQuadE;

	private GraphicItemState slotQuadF;
	private GraphicItemState slotQuadG;

	private GraphicItemState slotHalfGridA;
	private GraphicItemState slotHalfGridB;
	private GraphicItemState slotHalfGridC;
	private GraphicItemState slotHalfGridD;

	private RectF fitRect;
	private RectF fullRect;

	private RectF halfLeft;
	private RectF halfRight;
	private RectF halfRect;
	private RectF halfArea;
	/**
	 * 1 when the half crop keeps the image's full height and has spare width; 5 when it keeps the
	 * full width and has spare height.
	 */
	private int halfMode;

	private RectF halfGridRect;
	private RectF gridA, gridB, gridC, gridD;

	private RectF rowRect;
	private RectF rowTop, rowBottom;
	private RectF rowArea;
	/**
	 * 0 when the row crop keeps the full width and has spare height; 6 when it keeps the full
	 * height and has spare width.
	 */
	private int rowMode;

	private RectF thirdLeft, thirdMiddle, thirdRight;
	private RectF thirdsRect;
	/**
	 * 1 when the thirds crop has spare width; 5 when it has spare height.
	 */
	private int thirdsMode;

	private RectF quadTopLeft, quadTopRight;
	private RectF quadBottomLeft, quadBottomRight;
	private RectF quadArea;
	private RectF quadRect;
	/**
	 * 1 for landscape or square images, whose square crop has spare width or none; 0 for portrait
	 * images, whose crop has spare height.
	 */
	private int quadMode;

	private int mirror2DType = -2;
	private int mirror3DType = -1;
	private Paint savePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	/**
	 * Overlay drawable drawn over the slot's outer rect while effectActive is set; decodeBitmap
	 * decodes into its allocation when that allocation is large enough.
	 */
	private Bitmap overlayBitmap;
	/**
	 * Index into slots that draw, setBitmap and moveWithinBounds all read.
	 */
	private int effectIndex = 0;
	private boolean effectActive = false;
	/**
	 * Holds 23 entries, indexed directly by povitIndex when an effect is switched on, so only 0 to
	 * 22 are valid there. Neighbouring indices often share a drawable.
	 */
	private int[] effectDrawables = new int[] {
			R.drawable.a3q,
			R.drawable.a3q,
			R.drawable.a3s,
			R.drawable.a3s,
			R.drawable.a3t,
			R.drawable.a3t,
			R.drawable.a3u,
			R.drawable.a3u,
			R.drawable.a3v,
			R.drawable.a3v,
			R.drawable.a3w,
			R.drawable.a3w,
			R.drawable.a3x,
			R.drawable.a3x,
			R.drawable.a3y,
			R.drawable.a3y,
			R.drawable.a3z,
			R.drawable.a3z,
			R.drawable.a3z,
			R.drawable.a3z,
			R.drawable.a3z,
			R.drawable.a3r,
			R.drawable.a3r
	};

	/**
	 * This matrix is never changed in this class, so it stays the identity. It is also handed to
	 * slotHalfLeftFlipY and slotRowTopAlt.
	 */
	private Matrix overlayMatrix = new Matrix();
	/**
	 * Identity after calcFlipRects. It becomes a rotation about halfArea's centre once setEffect
	 * applies a non-zero angle, and draw uses it as the transform for the whole slot.
	 */
	private final Matrix rotationMatrix = new Matrix();
	private int mirrorTab;
	/**
	 * -20 degrees for povitIndex 0 and 1 while an effect is active, otherwise 0. setBitmap reuses
	 * it so the saved output is rotated the same way.
	 */
	private float rotateAngle;

	private Matrix flipXMatrix = new Matrix();
	private Matrix flipYMatrix = new Matrix();
	private Matrix flipXYMatrix = new Matrix();
	private Matrix flipXMatrixAlt = new Matrix();
	private Matrix flipXYMatrixAlt = new Matrix();
	private Matrix flipXYMatrixAlt2 = new Matrix();

	private RectF fitRectCopy;
	/**
	 * Holds the user's pan bounds across the re-layout in setBitmap; it is null outside that
	 * method.
	 */
	private RectF saveRect;

	/**
	 * Scratch matrices for drawSlot's second to fourth copies, reused on every draw instead of
	 * being allocated per call.
	 */
	private Matrix layerMatrix1 = new Matrix();
	private Matrix layerMatrix2 = new Matrix();
	private Matrix layerMatrix3 = new Matrix();

	/**
	 * Slots indexed by effectIndex: 0 is single, 1-4 halves, 5-8 rows, 9-13 thirds, 14-20 quads
	 * and 21-24 quarter columns. initState fills them.
	 */
	private GraphicItemState[] slots = new GraphicItemState[25];

	@Override
	protected boolean loadImage(Uri uri) {
		// The decode target is the view's layout size.
		return super.loadImage(uri, layoutWidth, layoutHeight);
	}

	@Override
	public boolean reloadImage() {
		return super.reloadImage();
	}

	/**
	 * Left empty, so this item prepares no blurred background of its own.
	 */
	@Override
	protected void updateBlurBg() {

	}

	@Override
	protected boolean initFromUri(Uri uri) {
		boolean initOk = initFromUri(uri, layoutWidth, layoutHeight);
		int fullWidth = DimensionUtils.getScreenWidth(context);
		int fullHeight = DimensionUtils.getScreenHeight(context);

		// Here the flip matrices are sized to the screen, the cell rects use the layout size, and
		// the thirds columns use the image's width and height. setEffect and setBitmap later
		// rebuild all of them at a single size through layoutForSize.
		calcFlipRects(fullWidth, fullHeight);
		calcFitRect(layoutWidth, layoutHeight);
		calcHalfRects(layoutWidth, layoutHeight);
		calcRowRects(layoutWidth, layoutHeight);
		calcThirdsRect(width, height);
		calcQuadRect(layoutWidth, layoutHeight);
		// Must come last, because the slots are built from the rect objects the calc methods have
		// just created.
		initState();

		return initOk;
	}

	@Override
	public void update() {
		// draw and prepareFiltered take the same class lock, so recycling here cannot overlap a
		// draw that holds it.
		synchronized (MirrorImageItem.class) {
			if (filterProcessor != null) {
				filterProcessor.release();
			}
			boolean recycled = BitmapUtils.recycle(blurBgBitmap);
			Logger.debug("MirrorImageItem", "mBlurBgBitmap " + (lastUri != null ? lastUri : orgFileUri) + " is recycled:" + recycled);
			Logger.debug("MirrorImageItem", "mPureColorBitmap  is recycled:" + BitmapUtils.recycle(colorBgBitmap));
			// Set to null after recycling so later code holds no reference to a recycled bitmap.
			blurBgBitmap = null;
			colorBgBitmap = null;
		}
	}

	/**
	 * Recomputes every rect and matrix for one size and then rebuilds the slots. calcFlipRects
	 * resets rotationMatrix, so any rotation must be applied again afterwards, as setEffect does.
	 */
	protected void layoutForSize(int newWidth, int newHeight) {

		calcFlipRects(newWidth, newHeight);
		calcHalfRects(newWidth, newHeight);
		calcRowRects(newWidth, newHeight);
		calcThirdsRect(newWidth, newHeight);
		calcQuadRect(newWidth, newHeight);
		calcFitRect(newWidth, newHeight);
		initState();
	}

	public void setMirrorTab(int mode) {
		mirrorTab = mode;
	}

	public boolean isMirrored() { return mirrored; }

	public void setMirrored(boolean m) { mirrored = m; }

	private void initState() {
		// Each call creates new slot objects, so pan bounds set on the old slots are lost unless
		// restored, as setBitmap does with saveRect.
		slotSingle = new GraphicItemState(1, fullRect, fitRect, fitRectCopy);

		slotHalfLeft = new GraphicItemState(2, halfRect, halfLeft, halfLeft, flipXMatrix, halfMode, halfArea);
		// calcHalfRects only yields 1 or 5, so for the right-hand copy 1 becomes 4 and 5 stays 5.
		// moveWithinBounds pans horizontally for flags 1, 4 and 6, negating the delta for 4, and
		// vertically for 0, 3 and 5.
		int leftToRightMode = halfMode == 0 ? 0 : halfMode == 5 ? 5 : 4;
		slotHalfLeftFlipX = new GraphicItemState(2, halfRect, halfRight, halfRight, flipXMatrix, leftToRightMode, halfArea);
		slotHalfLeftFlipY = new GraphicItemState(2, halfRect, halfLeft, halfRight, overlayMatrix, halfMode, halfArea);
		slotHalfLeftFlipXY = new GraphicItemState(2, halfRect, halfLeft, halfLeft, flipXYMatrix, halfMode, halfArea);

		// rowMode 0 becomes 3 and 6 stays 6 for the bottom-row slot; 3 is a vertical flag whose
		// delta moveWithinBounds negates.
		int topToBottomMode = rowMode == 1 ? 1 : rowMode == 6 ? 6 : 3;

		slotRowTop = new GraphicItemState(2, rowRect, rowBottom, rowBottom, flipYMatrix, topToBottomMode, rowArea);
		slotRowTopFlipX = new GraphicItemState(2, rowRect, rowTop, rowTop, flipYMatrix, rowMode, rowArea);
		slotRowTopFlipXY = new GraphicItemState(2, rowRect, rowTop, rowTop, flipXYMatrix, rowMode, rowArea);

		slotRowTopAlt = new GraphicItemState(2, rowRect, rowTop, rowBottom, overlayMatrix, rowMode, rowArea);

		slotThirdsA = new GraphicItemState(3, thirdsRect, thirdLeft, thirdMiddle, thirdRight, rotationMatrix, rotationMatrix, thirdsMode, halfArea);
		slotThirdsB = new GraphicItemState(3, thirdsRect, thirdLeft, thirdLeft, thirdRight, flipXMatrixAlt, rotationMatrix, thirdsMode, halfArea);
		slotThirdsC = new GraphicItemState(3, thirdsRect, thirdLeft, thirdMiddle, thirdLeft, rotationMatrix, flipXMatrix, thirdsMode, halfArea);
		slotThirdsD = new GraphicItemState(3, thirdsRect, thirdLeft, thirdLeft, thirdRight, flipXYMatrixAlt, rotationMatrix, thirdsMode, halfArea);
		slotThirdsE = new GraphicItemState(3, thirdsRect, thirdMiddle, thirdMiddle, thirdMiddle, flipXYMatrixAlt, flipXYMatrixAlt2, thirdsMode, halfArea);

		slotQuadA = new GraphicItemState(4, quadRect, quadTopLeft, quadTopLeft, quadTopLeft, quadTopLeft, flipXMatrix,
				flipYMatrix, flipXYMatrix, quadMode, quadArea);
		// With quadMode 1 (spare width) B, C and D get 4, 1 and 4, so only the right-hand
		// quadrants get the negated horizontal flag. With quadMode 0 they get 0, 3 and 3, so the
		// bottom quadrants get the negated vertical flag.
		int alignRightB = quadMode == 0 ? 0 : 4;
		slotQuadB = new GraphicItemState(4, quadRect, quadTopRight, quadTopRight, quadTopRight, quadTopRight, flipXMatrix, flipYMatrix,
				flipXYMatrix, alignRightB, quadArea);
		int alignTopC = quadMode == 1 ? 1 : 3;
		int alignRightD = quadMode == 0 ? 3 : 4;
		slotQuadC = new GraphicItemState(4, quadRect, quadBottomLeft, quadBottomLeft, quadBottomLeft, quadBottomLeft, flipXMatrix, flipYMatrix,
				flipXYMatrix, alignTopC, quadArea);
		slotQuadD = new GraphicItemState(4, quadRect, quadBottomRight, quadBottomRight, quadBottomRight, quadBottomRight, flipXMatrix, flipYMatrix,
				flipXYMatrix, alignRightD, quadArea);
		slotQuadE = new GraphicItemState(4, quadRect, quadTopLeft, quadTopLeft, quadBottomLeft, quadBottomLeft, flipXMatrix, rotationMatrix, flipXMatrix, quadMode, quadArea);
		slotQuadF = new GraphicItemState(4, quadRect, quadTopLeft, quadBottomRight, quadTopLeft, quadBottomRight, flipXMatrix, flipXMatrix, rotationMatrix, quadMode, quadArea);
		slotQuadG = new GraphicItemState(4, quadRect, quadBottomLeft, quadTopRight, quadBottomLeft, quadTopRight, flipXMatrix, flipXMatrix, rotationMatrix, quadMode, quadArea);

		slotHalfGridA = new GraphicItemState(4, halfGridRect, gridA, gridC, gridC, gridA, rotationMatrix, flipXMatrix, flipXMatrix, halfMode, halfArea);
		slotHalfGridB = new GraphicItemState(4, halfGridRect, gridB, gridD, gridB, gridD, rotationMatrix, flipXMatrix, flipXMatrix, halfMode, halfArea);
		slotHalfGridC = new GraphicItemState(4, halfGridRect, gridA, gridB, gridB, gridA, rotationMatrix, flipXMatrix, flipXMatrix, halfMode, halfArea);
		slotHalfGridD = new GraphicItemState(4, halfGridRect, gridD, gridC, gridC, gridD, rotationMatrix, flipXMatrix, flipXMatrix, halfMode, halfArea);

		// This array order is the effectIndex numbering that setEffect and the special cases in
		// moveWithinBounds rely on.
		slots[0] = slotSingle;
		slots[1] = slotHalfLeft;
		slots[2] = slotHalfLeftFlipX;
		slots[3] = slotHalfLeftFlipY;
		slots[4] = slotHalfLeftFlipXY;
		slots[5] = slotRowTop;
		slots[6] = slotRowTopFlipX;
		slots[7] = slotRowTopFlipXY;
		slots[8] = slotRowTopAlt;
		slots[9] = slotThirdsA;
		slots[10] = slotThirdsB;
		slots[11] = slotThirdsC;
		slots[12] = slotThirdsD;
		slots[13] = slotThirdsE;
		slots[14] = slotQuadA;
		slots[15] = slotQuadB;
		slots[16] = slotQuadC;
		slots[17] = slotQuadD;
		slots[18] = slotQuadE;
		slots[19] = slotQuadF;
		slots[20] = slotQuadG;
		slots[21] = slotHalfGridA;
		slots[22] = slotHalfGridB;
		slots[23] = slotHalfGridC;
		slots[24] = slotHalfGridD;
	}

	/**
	 * Builds reflections in container space. flipX maps x to w - x, flipY maps y to h - y, and the
	 * Alt variants reflect about x = w/3 (translate 2w/3) and x = 2w/3 (translate 4w/3). For
	 * example, x in 0 to w/3 maps onto w/3 to 2w/3.
	 */
	private void calcFlipRects(int newWidth, int newHeight) {
		int containerW = newWidth;
		int containerH = newHeight;

		rotationMatrix.reset();

		flipXMatrix.reset();
		// Scale first, then translate: a point is mirrored about the origin and then shifted back
		// into the container. Reversing the calls would send x to -x - w.
		flipXMatrix.postScale(-1, 1);
		flipXMatrix.postTranslate(containerW, 0);

		flipYMatrix.reset();
		flipYMatrix.postScale(1, -1);
		flipYMatrix.postTranslate(0, containerH);

		flipXYMatrix.reset();
		flipXYMatrix.postScale(-1, -1);
		flipXYMatrix.postTranslate(containerW, containerH);

		flipXMatrixAlt.reset();
		flipXMatrixAlt.postScale(-1, 1);
		// Integer division: with w = 1000 this gives 666, which puts the reflection axis at x =
		// 333.
		flipXMatrixAlt.postTranslate(containerW * 2 / 3, 0);

		flipXYMatrixAlt.reset();
		flipXYMatrixAlt.postScale(-1, -1);
		flipXYMatrixAlt.postTranslate(containerW * 2 / 3, containerH);

		flipXYMatrixAlt2.reset();
		flipXYMatrixAlt2.postScale(-1, -1);
		flipXYMatrixAlt2.postTranslate(containerW * 4 / 3, containerH);
	}

	/**
	 * Fits the image into the container while keeping its aspect, and centres it on the spare
	 * axis. For a 1000x800 container and a 600x1200 image, bmpH is 800, bmpW 400 and x 300, so
	 * fitRect is (300,0,700,800).
	 */
	private void calcFitRect(int newWidth, int newHeight) {
		float containerW = newWidth;
		float containerH = newHeight;

		float bmpW = 0;
		float bmpH = 0;

		float x = 0;
		float y = 0;

		if (height > width) {
			bmpH = containerH;
			bmpW = (float) width / height * bmpH;
			x = containerW / 2 - bmpW / 2;
		} else {
			bmpW = containerW;
			bmpH = (float) height / width * bmpW;
			y = (containerH - bmpH) / 2;
		}
		fitRect = new RectF(x, y, bmpW + x, bmpH + y);
		fitRectCopy = new RectF(fitRect);
		// fullRect is in image pixels, whereas fitRect is in container pixels.
		fullRect = new RectF(0, 0, width, height);
	}

	private void calcThirdsRect(int newWidth, int newHeight) {
		float containerW = newWidth;
		float containerH = newHeight;

		float third = containerW / 3;
		float span = containerW;
		float left = 0;
		// For a wide container the columns take the height as their span. With 1200x900, third is
		// 300 and left is (1200-900)/3 = 100, giving columns 100-400, 400-700 and 700-1000 over
		// 0-900.
		if (containerW > containerH) {
			left = third - containerH / 3;
			third = containerH / 3;
			span = containerH;
		}
		float top = (containerH - span) / 2;
		float firstRight = third + left;
		float bottom = span + top;
		thirdLeft = new RectF(left, top, firstRight, bottom);
		float secondRight = third + firstRight;
		thirdMiddle = new RectF(firstRight, top, secondRight, bottom);
		float lastRight = third + secondRight;
		thirdRight = new RectF(secondRight, top, lastRight, bottom);
		thirdsRect = new RectF(left, top, lastRight, bottom);
		thirdsMode = 1;

		// thirdsRect ends up as the image crop, a 1:3 strip that matches one column, centred on
		// the spare axis. A 1200x900 image gives (450,0,750,900) and mode 1.
		if (height <= width * 3.0f) {
			float imageLeft = (width - height / 3.0f) / 2;
			thirdsRect = new RectF(imageLeft, 0, height / 3.0f + imageLeft, height);
		} else {
			float imageTop = ((float) height - width * 3) / 2;
			thirdsMode = 5;
			thirdsRect = new RectF(0, imageTop, width, imageTop + width * 3);
		}
	}

	private void calcHalfRects(int newWidth, int newHeight) {
		float containerW = newWidth;
		float containerH = newHeight;

		float wideHalf = containerW / 2;
		float span = containerW;
		float left = 0;
		// Centres a square whose side is the smaller container dimension. With 1000x800, left is
		// 100 and wideHalf 400, so the halves are 100-500 and 500-900 over 0-800.
		if (containerW > containerH) {
			left = wideHalf - containerH / 2;
			wideHalf = containerH / 2;
			span = containerH;
		}
		float top = (containerH - span) / 2;
		float middle = wideHalf + left;
		float bottom = span + top;
		halfLeft = new RectF(left, top, middle, bottom);
		float right = wideHalf + middle;
		halfRight = new RectF(middle, top, right, bottom);
		halfArea = new RectF(left, top, right, bottom);
		halfMode = 1;

		float imageLeft = 0;
		float imageTop;
		float imageRight = width;
		float imageBottom = height;
		// The crop is a 1:2 strip that matches one half. Images more than twice as tall as wide
		// keep their full width instead and switch to mode 5.
		if (height <= width * 2.0f) {
			imageLeft = (width - height / 2.0f) / 2;
			imageRight = height / 2.0f + imageLeft;
			imageTop = 0;
		} else {
			imageTop = ((float) height - width * 2) / 2;
			imageBottom = width * 2 + imageTop;
			halfMode = 5;
		}
		halfRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
		// halfGridRect is the left half of that crop, a 1:4 strip that matches one grid column.
		halfGridRect = new RectF(imageLeft, imageTop, (imageRight - imageLeft) / 2 + imageLeft, imageBottom);

		// Four quarter columns across halfArea. In the 1000x800 example each is 200 wide: A is
		// 100-300, B 300-500, C 500-700 and D 700-900.
		float wideQuarter = wideHalf / 2;

		float edge1 = wideQuarter + left;
		gridA = new RectF(left, top, edge1, bottom);
		float edge2 = wideQuarter + edge1;
		gridB = new RectF(edge1, top, edge2, bottom);
		float edge3 = wideQuarter + edge2;
		gridC = new RectF(edge2, top, edge3, bottom);
		gridD = new RectF(edge3, top, wideQuarter + edge3, bottom);
	}

	private void calcQuadRect(int newWidth, int newHeight) {
		float containerH = newHeight;
		float span = newWidth / 2.0f;
		float wideHalf;
		float left;
		if (span > containerH) {
			wideHalf = containerH / 2;
			left = span - wideHalf;
			span = containerH;
		} else {
			// When half the width fits within the height, each quadrant is a square of side w/2; a
			// 1000x1200 container gives 500x500 cells with left 0.
			wideHalf = span;
			left = 0;
		}
		float top = LayoutInflaterUtils.centerOffset(span, 2.0f, containerH, 2.0f);
		float middleX = wideHalf + left;
		float middleY = span + top;
		quadTopLeft = new RectF(left, top, middleX, middleY);
		float right = wideHalf + middleX;
		quadTopRight = new RectF(middleX, top, right, middleY);
		float bottom = span + middleY;
		quadBottomLeft = new RectF(left, middleY, middleX, bottom);
		quadBottomRight = new RectF(middleX, middleY, right, bottom);
		quadArea = new RectF(left, top, right, bottom);

		float imageLeft;
		float imageTop;
		float imageRight = width;
		float imageBottom = height;

		// Square image crop whose side is the smaller image dimension, centred along the longer
		// axis.
		if (height <= width) {
			imageLeft = ((float) width - height) / 2;
			imageRight = imageLeft + height;
			quadMode = 1;
			imageTop = 0;
		} else {
			imageTop = ((float) height - width) / 2;
			imageBottom = imageTop + width;
			quadMode = 0;
			imageLeft = 0;
		}
		quadRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
	}

	private void calcRowRects(int newWidth, int newHeight) {
		float containerH = newHeight;

		// When half the width fits within the height, the rows are full-width 2:1 bands stacked
		// one above the other.
		float rowWidth = newWidth;
		float rowHeight = rowWidth / 2;
		float left;
		if (rowHeight > containerH) {
			rowWidth = containerH / 2;
			left = rowHeight - rowWidth;
			rowHeight = containerH;
		} else {
			left = 0;
		}
		float top = LayoutInflaterUtils.centerOffset(rowHeight, 2.0f, containerH, 2.0f);
		float right = rowWidth + left;
		float middle = rowHeight + top;
		rowTop = new RectF(left, top, right, middle);
		float bottom = rowHeight + middle;
		rowBottom = new RectF(left, middle, right, bottom);
		rowArea = new RectF(left, top, right, bottom);

		float imageLeft;
		float imageTop;
		float imageRight = width;
		float imageBottom = height;
		rowMode = 0;

		// The crop is a 2:1 band. Images wider than 2:1 keep their full height with mode 6. Others
		// keep their full width with height width/2, centred vertically: an 800x600 image gives
		// (0,100,800,500).
		if (height * 2.0f > width) {
			imageTop = (height - width / 2.0f) / 2;
			imageBottom = width / 2.0f + imageTop;
			imageLeft = 0;
		} else {
			imageLeft = LayoutInflaterUtils.centerOffset(height, 2.0f, width, 2.0f);
			imageRight = height * 2 + imageLeft;
			rowMode = 6;
			imageTop = 0;
		}
		rowRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
	}

	public int getMirror2DType() {
		return mirror2DType;
	}

	public int getMirror3DType() {
		return mirror3DType;
	}

	public int getMirrorTab() {
		return mirrorTab;
	}

	/**
	 * When active, povitIndex picks both the slot and the overlay drawable. 16-19 map to slots
	 * 21-24 and 20 to slot 5; other even values go to slot 1 and odd ones to slot 2, so 17 gives
	 * slot 22 and 7 gives slot 2. When inactive, povitIndex is the slot index itself.
	 */
	public void setEffect(int povitIndex, boolean active) {
		if (active) {
			this.effectActive = true;
			if (povitIndex > 15 && povitIndex < 20) {
				effectIndex = povitIndex + 5;
			} else if (povitIndex == 20) {
				effectIndex = 5;
			} else if (povitIndex % 2 == 0) {
				effectIndex = 1;
			} else {
				effectIndex = 2;
			}
			if (povitIndex == 0 || povitIndex == 1) {
				rotateAngle = -20;
			} else {
				rotateAngle = 0;
			}
			// Re-layout resets rotationMatrix, so the rotation is applied after it.
			layoutForSize(layoutWidth, layoutHeight);
			rotateAroundCenter(rotationMatrix, rotateAngle);

			// Ordinary exceptions just move on to the next, smaller size. After an
			// OutOfMemoryError, including the one decodeBitmap raises for a null decode, gc is
			// requested before the next try.
			for (int i = 0; i < fallbackSizes.length; ++i) {
				try {
					if (decodeBitmap(effectDrawables[povitIndex], fallbackSizes[i])) {
						break;
					}
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
		} else {
			this.effectActive = false;
			this.rotateAngle = 0;
			layoutForSize(layoutWidth, layoutHeight);
			this.effectIndex = povitIndex;
		}
		// positionMode is 7 only for the single-image slot.
		if (effectIndex == 0) {
			this.positionMode = 7;
		} else {
			this.positionMode = 8;
		}
	}

	/**
	 * The size argument only shapes the square ARGB_8888 buffer created when no usable overlay
	 * exists. The drawable itself is decoded at inSampleSize 1, into that buffer if it is large
	 * enough.
	 */
	private boolean decodeBitmap(int resId, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (overlayBitmap == null || overlayBitmap.isRecycled()) {
			// A bounds-only pass fills outWidth and outHeight for the fit check below without
			// allocating pixels.
			opts.inJustDecodeBounds = true;
			opts.inMutable = true;
			BitmapFactory.decodeResource(context.getResources(), resId, opts);
			overlayBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;

		Bitmap newBitmap = overlayBitmap;
		int width1 = opts.outWidth / opts.inSampleSize;
		int height1 = opts.outHeight / opts.inSampleSize;
		int bytesPerPixel;
		Bitmap.Config type = newBitmap.getConfig();
		// Bytes per pixel of the reuse buffer's config, used to estimate the decoded size; a
		// 500x500 decode needs 1,000,000 bytes in ARGB_8888.
		if (type == Bitmap.Config.ARGB_8888) {
			bytesPerPixel = 4;
		} else if (type == Bitmap.Config.RGB_565 || type == Bitmap.Config.ARGB_4444) {
			bytesPerPixel = 2;
		} else if (type == Bitmap.Config.ALPHA_8) {
			bytesPerPixel = 1;
		} else {
			bytesPerPixel = 1;
		}
		// Reuse the current bitmap only when the decoded image fits into its allocation
		if ((width1 * height1 * bytesPerPixel) <= newBitmap.getAllocationByteCount()) {
			opts.inBitmap = overlayBitmap;
		}
		try {
			overlayBitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);

			// A null result is turned into an OutOfMemoryError, so the catch below recycles and
			// rethrows it and setEffect moves on to a smaller size.
			if (overlayBitmap == null) {
				throw new OutOfMemoryError("create d3 bitmap == null");
			}
		} catch (Exception e) {
			// Other failures recycle the overlay and return false, so setEffect tries the next
			// size.
			if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
				BitmapUtils.recycle(overlayBitmap);
				System.gc();
			}
			return false;
		} catch (OutOfMemoryError e) {
			BitmapUtils.recycle(overlayBitmap);
			System.gc();
			throw e;
		}
		System.gc();
		return true;
	}

	/**
	 * Replaces m's content with a pure rotation about halfArea's centre, whatever layout the
	 * current effect uses.
	 */
	private void rotateAroundCenter(Matrix m, float rotateAngle) {
		m.reset();
		m.postRotate(rotateAngle, halfArea.centerX(), halfArea.centerY());
	}

	/**
	 * Draws the slot's source crop once per layer. layerId 1, 2 or 3 stops after that many copies,
	 * and any other value draws all four. Each later copy applies the slot's own matrix first and
	 * the caller's transform last, through postConcat. canvas.setMatrix replaces the canvas matrix
	 * rather than adding to it.
	 */
	private void drawSlot(Canvas canvas, Bitmap bit, GraphicItemState state, Matrix transform) {
		// A missing or recycled bitmap draws nothing instead of throwing.
		if (bit == null || bit.isRecycled()) {
			return;
		}
		int mode = state.layerId;
		canvas.setMatrix(transform);
		canvas.drawBitmap(bit, state.getRoundedBounds(), state.cropRect, drawPaint);

		if (mode == 1) {
			return;
		}

		layerMatrix1.set(state.transform);
		layerMatrix1.postConcat(transform);
		canvas.setMatrix(layerMatrix1);
		canvas.drawBitmap(bit, state.getRoundedBounds(), state.innerRect, drawPaint);

		if (mode == 2) {
			return;
		}

		layerMatrix2.set(state.inverseTransform);
		layerMatrix2.postConcat(transform);
		canvas.setMatrix(layerMatrix2);
		canvas.drawBitmap(bit, state.getRoundedBounds(), state.clipRect, drawPaint);

		if (mode == 3) {
			return;
		}

		layerMatrix3.set(state.extraTransform);
		layerMatrix3.postConcat(transform);
		canvas.setMatrix(layerMatrix3);
		canvas.drawBitmap(bit, state.getRoundedBounds(), state.maskRect, drawPaint);
	}

	public void setMirror3DType(int mirror3DType) {
		this.mirror3DType = mirror3DType;
	}

	public void setMirror2DType(int mirror2DType) {
		this.mirror2DType = mirror2DType;
	}

	/**
	 * Paints the chosen slot on screen while holding the class lock; nothing is drawn until the
	 * filter processor has a valid bitmap.
	 */
	@Override
	public void draw(Canvas canvas) {
		synchronized (MirrorImageItem.class) {
			if (!BitmapUtils.isValid(filterProcessor.getBitmap(fromResource))) {
				return;
			}
			canvas.save();
			try {
				Bitmap retIcon;
				GraphicItemState slot;
				// The slot is read from effectIndex on every frame, so a setEffect call shows on
				// the next draw.
				slot = slots[effectIndex];
				retIcon = this.filterProcessor.getBitmap(fromResource);
				drawSlot(canvas, retIcon, slot, rotationMatrix);
				if (effectActive && overlayBitmap != null && !overlayBitmap.isRecycled()) {
					// The overlay is drawn after the copies, on top of them, over the slot's outer
					// rect.
					canvas.setMatrix(overlayMatrix);
					canvas.drawBitmap(overlayBitmap, null, slots[effectIndex].outerRect, drawPaint);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// restore runs after the catch, so a failed draw leaves no changed matrix on the
			// canvas.
			canvas.restore();
		}
	}

	/**
	 * Decodes the original file at the stored sample size, applies the filters, and takes width
	 * and height from the result so later layout uses the filtered size. Returns 0 on success, 773
	 * when the source decode fails and 262 when filtering gives no valid bitmap.
	 */
	@Override
	public int prepareFiltered(int cropWidth, int cropHeight) {
		synchronized (MirrorImageItem.class) {
			if (filterProcessor != null) {
				filterProcessor.release();
			}
		}
		BitmapFactory.Options bnds = new BitmapFactory.Options();
		bnds.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapUtils.decodeSampled(context, orgFileUri, bnds, 1);
		if (!BitmapUtils.isValid(bitmap)) {
			return 773;
		}

		filteredBitmap = applyFilters(bitmap);

		width = filteredBitmap.getWidth();
		height = filteredBitmap.getHeight();

		return BitmapUtils.isValid(filteredBitmap) ? 0 : 262;
	}

	/**
	 * Renders the current slot into bit at bit's size and then restores the on-screen layout.
	 * filteredBitmap is recycled at the end, so prepareFiltered must run again before another
	 * save.
	 */
	@Override
	public void setBitmap(Bitmap bit) {
		AnalyticsUtils.log("ImageItem/Save");
		Canvas canvas = new Canvas(bit);

		AnalyticsUtils.log("ImageItem/Save");

		if (!BitmapUtils.isValid(filteredBitmap)) {
			throw new InvalidParameterException("FilteredBitmap is not valid");
		}

		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();

		// Keeps the on-screen pan bounds, because layoutForSize rebuilds the slots and would
		// otherwise lose them.
		saveRect = saveRect == null ? slots[effectIndex].getBounds() : saveRect;
		layoutForSize(canvasWidth, canvasHeight);
		int realWidth = Math.round(slots[effectIndex].outerRect.width());
		int realHeight = Math.round(slots[effectIndex].outerRect.height());
		// Sizes are forced to even values: an outer rect 901.4 wide rounds to 901 and then becomes
		// 900.
		if (realWidth % 2 == 1) {
			realWidth -= 1;
		}
		if (realHeight % 2 == 1) {
			realHeight -= 1;
		}

		Bitmap tempBitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);

		Matrix transformMat = new Matrix();
		transformMat.reset();

		// The same rotation as on screen, but about the centre of halfArea as laid out for the
		// output size.
		rotateAroundCenter(transformMat, rotateAngle);
		// Moves the slot's outer rect, centred in the output canvas, to the temp bitmap's origin;
		// the temp bitmap is then drawn back at that centre.
		transformMat.postTranslate(-(canvasWidth - realWidth) / 2.0f, -(canvasHeight - realHeight) / 2.0f);

		GraphicItemState slot = slots[effectIndex];
		slot.setBounds(saveRect);

		canvas.save();
		{
			drawSlot(new Canvas(tempBitmap), filteredBitmap, slot, transformMat);
			// Drawn back centred, matching the offset removed from transformMat.
			canvas.drawBitmap(tempBitmap, (canvasWidth - realWidth) / 2.0f, (canvasHeight - realHeight) / 2.0f, null);

			if (effectActive && overlayBitmap != null && !overlayBitmap.isRecycled()) {
				canvas.setMatrix(overlayMatrix);
				canvas.drawBitmap(overlayBitmap, null, slots[effectIndex].outerRect, savePaint);
			}
		}
		canvas.restore();

		tempBitmap.recycle();
		// Returns to the screen layout and puts the saved pan bounds on the new slot. Clearing
		// saveRect makes the next save capture fresh bounds.
		layoutForSize(layoutWidth, layoutHeight);
		slots[effectIndex].setBounds(saveRect);
		saveRect = null;

		BitmapUtils.recycle(filteredBitmap);
		BitmapUtils.recycle(blurBgBitmap);
	}

	/**
	 * Pans the slot's source crop by the drag delta, clamped to the image. Nothing moves for the
	 * single slot or while mirrored is false.
	 */
	public void moveWithinBounds(float deltaX, float deltaY, boolean inverse, boolean mainBitmap) {
		if (!(slots[effectIndex].layerId != 1 & mirrored)) return;
		RectF bounds = slots[effectIndex].getBounds();

		// Flags 1, 4 and 6 pan horizontally. Each matching rule below negates deltaX, so two
		// matches cancel: flag 4 in slot 3 ends with the drag's own sign.
		if (slots[effectIndex].flags == 1 || slots[effectIndex].flags == 4
				|| slots[effectIndex].flags == 6) {
			if (slots[effectIndex].flags == 4) {
				deltaX = -1.0f * deltaX;
			}
			if (effectIndex == 3 || effectIndex == 9 || effectIndex == 10 || effectIndex == 12 || (inverse && slots[effectIndex].flags != 6 && effectIndex != 13)) {
				deltaX = -1.0f * deltaX;
			}
			if ((mainBitmap && effectIndex == 20) || (!mainBitmap && effectIndex == 19) || (effectIndex == 24)) {
				deltaX = -1.0f * deltaX;
			}

			// Clamp to the image: left 10 with deltaX -25 gives deltaX -10 and lands on 0, and
			// right 590 with deltaX 30 in a 600-wide image gives 10.
			if (bounds.left + deltaX < 0.0f) {
				deltaX = 0.0f - bounds.left;
			}
			if (bounds.right + deltaX >= width) {
				deltaX = width - bounds.right;
			}
			bounds.left += deltaX;
			bounds.right += deltaX;
		}
		// Flags 0, 3 and 5 pan vertically with the same negate-and-clamp pattern; a flag in
		// neither set leaves the crop where it is.
		if (slots[effectIndex].flags == 0 || slots[effectIndex].flags == 3
				|| slots[effectIndex].flags == 5) {
			if (slots[effectIndex].flags == 3 || slots[effectIndex].flags == 5) {
				deltaY = -1.0f * deltaY;
			}
			if (effectIndex == 8 || (mainBitmap && slots[effectIndex].flags != 5)) {
				deltaY = -1.0f * deltaY;
			}
			if (!inverse && effectIndex == 4) {
				deltaY = -1.0f * deltaY;
			}
			if (!mainBitmap && (effectIndex == 18 || effectIndex == 19 || effectIndex == 20)) {
				deltaY = -1.0f * deltaY;
			}
			if (bounds.top + deltaY < 0.0f) {
				deltaY = 0.0f - bounds.top;
			}
			if (bounds.bottom + deltaY >= height) {
				deltaY = height - bounds.bottom;
			}
			bounds.top += deltaY;
			bounds.bottom += deltaY;
		}
		slots[effectIndex].updateRoundedBounds();
	}
}
