/*
 * Hosts the collage editor's item layer. It draws every enabled item from the shared ItemHolder
 * singleton, then the selected item's frame, handle icons and an optional dashed centre guide. It
 * also turns raw touches into selection, dragging, rotation, zoom, text-width changes and swap
 * gestures. onTouch offers each event to the mosaic-brush, texture, item and scroll helpers in
 * that order and stops at the first that claims it; only then does its own down/move/up state
 * machine run, and afterwards the event reaches the gesture detector, whose onScroll and onScale
 * callbacks move and zoom the selection. Icon hit rectangles are written by the draw pass and read
 * by the next down, and results go out through an ItemViewCallback that onTouch uses without a
 * null check, so it must be set before touches arrive.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.callback.PlaybackCallback;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.touch.detector.ItemGestureDetector;
import com.jalralin.collagemaker.touch.detector.ScaleDetector;
import com.jalralin.collagemaker.gesture.detector.TouchListener;
import com.jalralin.collagemaker.gesture.CropRectStore;
import com.jalralin.collagemaker.gesture.EdgeSnapper;
import com.jalralin.collagemaker.gesture.ImageBoundsHelper;
import com.jalralin.collagemaker.gesture.ItemCenterAnimationRunnable;
import com.jalralin.collagemaker.gesture.ItemMosaicBrushHelper;
import com.jalralin.collagemaker.gesture.ItemSwapHelper;
import com.jalralin.collagemaker.gesture.ItemTouchHelper;
import com.jalralin.collagemaker.gesture.ScrollTouchHelper;
import com.jalralin.collagemaker.gesture.TextureItemTouchHelper;
import com.jalralin.collagemaker.touch.snap.ScaleHelper;
import com.jalralin.collagemaker.util.BitmapUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ItemView extends View
        implements View.OnTouchListener, TouchListener, ItemSwapHelper.SwapCallback {

    /**
     * Receives the view's results: taps, double taps, icon clicks and swap events go out through
     * it, and it supplies the display view, the touch switch, the minimum zoom scale, the
     * background view and whether stickers may be picked.
     */
    public interface ItemViewCallback {

        void onSwapModeChanged(int code);

        void onLongPressedSwapItem(View view, GraphicItem item);

        void onDoubleTapItem(View view, GraphicItem previousItem, GraphicItem currentItem);

        void onTextWidthChanged(TextItem item);

        void onItemSwapped(GraphicItem fromItem, GraphicItem toItem);

        void onSelectedItemClick(View view, GraphicItem item);

        void onTouchDown(View view, GraphicItem previousItem, GraphicItem currentItem);

        void onItemSwapPreview(GraphicItem fromItem, GraphicItem toItem);

        void onTouchOutsideItems(View view, GraphicItem previousItem);

        void onItemClick(View view, GraphicItem previousItem, GraphicItem currentItem);

        void onTopLeftIconClick(View view, GraphicItem item);

        void onFlipIconClick(View view, GraphicItem item);

        void onRotateIconClick(View view, GraphicItem item);

        View getDisplayView();

        boolean isTouchEnabled();

        /**
         * Lower bound compared against an image's getAspectRatio in checkMinScale and in the
         * collage-image branch of onScale.
         */
        float getMinZoomScale();

        BackgroundView getBackgroundView();

        /**
         * When true and the collage is not flipped, a down on a CustomStickerItem ends the hit
         * test without selecting it, so the down counts as a miss.
         */
        boolean isStickerSelectable();
    }

    /**
     * Crop-rectangle state; unless hideCropRect is set, its down, move and up handlers get first
     * claim on those events, and drawItem draws it for the selected item.
     */
    private CropRectStore cropRectStore;
    /**
     * Drives long-press swapping: started on a plain down, cancelled once the finger leaves the
     * 20-pixel slop or an icon or crop handle takes the down, and finished on up.
     */
    private ItemSwapHelper itemSwapHelper;
    private ImageBoundsHelper imageBoundsHelper;
    private TextureItemTouchHelper textureTouchHelper;
    private ScrollTouchHelper scrollTouchHelper;
    private ItemTouchHelper itemTouchHelper;
    private ItemMosaicBrushHelper mosaicBrushHelper;
    /**
     * When true, onTouch passes every event to View.onTouchEvent instead of the item logic.
     */
    public boolean touchDisabled;
    /**
     * While set, move events are swallowed and the next up or cancel does nothing but clear it.
     */
    private boolean swapLocked;
    /**
     * Set when a move arrives with two pointers; it blocks dragging and rotate-handle rotation
     * until the next up clears it.
     */
    private boolean multiTouch;
    /**
     * 1 when the last down landed on an item, 0 otherwise; dragging needs 1, and
     * applyScaleDetector feeds the detector only when it is not 1.
     */
    private int touchMode;
    /**
     * Copied from the selected shape item's startTime in each draw and passed to isAnimating by
     * both drawing and hit-testing.
     */
    private long animationTime;
    /**
     * The ItemHolder singleton; selection changes made here are seen by every other reader of that
     * holder.
     */
    private ItemHolder itemManager;
    private ItemGestureDetector gestureDetector;
    private PlaybackCallback cropListener;
    private ItemViewCallback callback;
    /**
     * Item that was selected before the current down; callbacks receive it as the previous item.
     */
    private GraphicItem pressedItem;
    /**
     * Item selected by the current down, or null when the down missed every item.
     */
    private GraphicItem hitItem;
    /**
     * Down position in whole pixels, compared with each move to detect the 20-pixel slop.
     */
    private int downX;
    private int downY;
    /**
     * Becomes true once a move leaves the slop; before that, moves never translate, rotate or
     * resize.
     */
    private boolean moveStarted;
    private Bitmap topLeftIcon;
    private EdgeSnapper edgeSnapper;
    private Bitmap bottomRightIcon;
    private Bitmap rotateIcon;
    private Bitmap flipIcon;
    private Drawable iconDrawable;
    /**
     * Dash length and stroke width of the centre guide: twice the display density, but at least 2
     * pixels.
     */
    private float dashSize;
    /**
     * Set by the long-press runnable for text items or through setAdjusting; onDraw locks a
     * selected text item to this value, and text handles show only while it is true.
     */
    private boolean adjusting;
    private boolean stickerOnly;
    private boolean hardwareAccelerated;
    /**
     * When set, the scale listener reports the gesture as handled without changing the item.
     */
    private boolean scaleLocked;
    /**
     * Touch position relative to the selected item's centre, with y measured upward.
     */
    private PointF touchOffset = new PointF();
    private PointF savedOffset = new PointF();
    /**
     * Previous finger position during a text-width drag; (0,0) means there is none, so the first
     * move only records a position.
     */
    private PointF lastTextTouch = new PointF();
    /**
     * Gate for onScroll: set on each down, cleared on a secondary pointer down unless
     * swapOnPointer is on, and after a pointer up restored only 500 ms later.
     */
    private boolean gestureEnabled = false;
    /**
     * Separate from View.isInEditMode: while set, no swap long press starts, onScroll does nothing
     * and forwardGesture feeds the detector only for text items.
     */
    private boolean inEditMode2 = false;
    private boolean keepLayer = false;
    private boolean skipBaseItems = false;
    /**
     * onScale grows an item only while its getAspectRatio is below the larger of this value and 5.
     */
    private float minScaleLimit = 5.0F;
    /**
     * Set when the down hits rotateRect; the following moves are ignored and the up calls
     * onRotateIconClick.
     */
    private boolean deleteTouched = false;
    /**
     * Set when the down hits the text resize icon; moves then change the text width instead of
     * moving the item.
     */
    private boolean textResizing = false;
    /**
     * Set once adjustWidth has run; when it is true, an up calls resetWidth on the selected text
     * item.
     */
    private boolean textWidthChanged = false;
    /**
     * Set by a single-finger drag; on up, a moved text item is deselected unless adjusting is on.
     */
    private boolean itemMoved = false;
    /**
     * Set through setHFlip; when true, onScroll replaces the snapped offsets with those from
     * computeImageScroll.
     */
    private boolean boundsCheck = false;
    /**
     * When true, a secondary pointer down keeps scrolling enabled, provided a callback is set.
     */
    private boolean swapOnPointer = false;
    /**
     * Makes checkMinScale compare against the callback's minimum zoom scale instead of 0.1.
     */
    private boolean snapToMin = false;
    /**
     * When true, zooming a collage image is followed by a re-centring translate from
     * computeCenterOffset.
     */
    private boolean autoFitScale = false;
    /**
     * Screen rectangles of the handle icons, rewritten by the draw pass and tested on the next
     * down; drawItem empties them first, so an icon not drawn this frame cannot catch a tap.
     */
    private RectF topLeftRect = new RectF();
    private RectF rotateRect = new RectF();
    private RectF rightBottomRect = new RectF();
    private RectF flipRect = new RectF();
    private RectF drawableRect = new RectF();
    /**
     * Finger-to-centre distance at the previous rotate-handle move; 0 means no baseline yet, so
     * the first move only records it.
     */
    private float lastScaleDistance = 1.0F;
    /**
     * Angles from c_2.angleBetween for the current and previous rotate-handle moves; their
     * difference is the rotation step.
     */
    private float curAngle = 0.0F;
    private float prevAngle = 0.0F;
    /**
     * Non-null only during a drag that began on the bottom-right icon; up clears it, and while it
     * is set applyScaleDetector does not feed the detector.
     */
    private PointF rotateStart = null;
    /**
     * In scale mode a down goes to the selected item instead of hit-testing, and no swap long
     * press starts.
     */
    private boolean scaleMode = false;
    /**
     * Time of the last down that hit an item; moves within 200 ms of it do nothing, and up resets
     * it to 0.
     */
    private long lastPressTime = 0L;
    /**
     * Time of the last down that hit an item, used with downPoint for the 200 ms double-tap
     * window.
     */
    private long lastTapTime = 0L;
    /**
     * Last down or drag position; starts at (-1,-1), and each drag step measures its offset from
     * here and then moves it to the finger.
     */
    private PointF downPoint = new PointF(-1.0F, -1.0F);
    /**
     * Set on a new press of the already selected item (and same collage image) at least 200 ms
     * after the last one; the up then reports onSelectedItemClick.
     */
    private boolean longPressed = false;
    /**
     * Bit 2 is set by a move after the slop and bit 1 by up, so a value of exactly 1 at up marks a
     * tap with no drag.
     */
    private int touchFlags = 0;
    /**
     * While true, applyScaleDetector feeds the detector, and the collage-image zoom in onScale is
     * skipped.
     */
    private boolean scaleEnabled = false;
    private boolean hideCropRect = false;
    /**
     * Whether onDraw draws the dashed centre cross; set from ScaleHelper.isAtLimit during rotation
     * and cleared on up.
     */
    private boolean showGrid = false;
    /**
     * Paint flags 3 are ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG; initView gives these two paints
     * their MULTIPLY and DST_ATOP xfermodes.
     */
    private Paint multiplyPaint = new Paint(3);
    private Paint dstAtopPaint = new Paint(3);
    private Paint dashPaint = new Paint();
    /**
     * When true, a detected double tap is not reported to the callback.
     */
    private boolean suppressSwapCallback = false;
    /**
     * When true, no swap long press starts and up skips finishSwap.
     */
    private boolean lockedSwap = false;
    // Set while the tattoo screen is open: only then do tattoo stickers take touches, get picked
    // by a tap and show their frame and touch icon.
    private boolean tattooTouchable = false;
    /**
     * Checked by the down hit test; an EmojiStickerItem whose isLocked2 is true is skipped even
     * while this is set.
     */
    private boolean tattooSelectable = false;
    /**
     * Without it, drawItem returns before any frame or icon of a selected EmojiStickerItem, and
     * onDraw skips that sticker's touch icon.
     */
    private boolean tattooFrameVisible = false;
    /**
     * Posted 200 ms after a tap-up on an unedited collage; a double-tap down inside that window
     * removes it, so only single taps reach onItemClick. For a text item it also turns adjusting
     * on so the handles show.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (ItemView.this.callback != null) {
                if (ItemView.this.hitItem instanceof TextItem) {
                    ItemView.this.adjusting = true;
                    ItemView.this.invalidate();
                }
                ItemViewCallback itemCallback = ItemView.this.callback;
                ItemView view = ItemView.this;
                itemCallback.onItemClick(view, view.pressedItem, ItemView.this.hitItem);
            }
        }
    };
    /**
     * Posted 500 ms after a secondary pointer goes up; it turns scrolling back on and requests a
     * redraw.
     */
    private Runnable resetPressRunnable = () -> {
        gestureEnabled = true;
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
    };
    /**
     * Shared with the scale listener through getScaleDetector: computeRotation adjusts each
     * rotation step, and isAtLimit drives showGrid.
     */
    private ScaleHelper scaleHelper = new ScaleHelper();

    /**
     * Every constructor runs initView, which builds the helpers, loads the icons and sets up the
     * paints.
     */
    public ItemView(Context context) {
        super(context);
        this.initView(context);
    }

    /** Touches reach the items only while enabled; see touchDisabled in onTouch. */
    public void setTouchEnabled(boolean enabled) {
        this.touchDisabled = !enabled;
    }

    public void setAutoFitScale(boolean v) {
        this.autoFitScale = v;
    }

    public void setSnapToMin(boolean v) {
        this.snapToMin = v;
    }

    public void setSuppressSwapCallback(boolean v) {
        this.suppressSwapCallback = v;
    }

    /**
     * Besides scheduling a redraw, picks the layer type: software (1) when any EmojiStickerItem
     * has strokes or keepLayer is set, otherwise hardware (2) on a device found to be hardware
     * accelerated. setLayerType runs only when the type differs.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        boolean hasStrokes = false;

        for (GraphicItem object : ItemHolder.getInstance().allItems) {
            if (object instanceof EmojiStickerItem && ((EmojiStickerItem) object).hasStrokes()) {
                hasStrokes = true;
                break;
            }
        }

        if (!hasStrokes && !this.keepLayer) {
            if (this.hardwareAccelerated && this.getLayerType() != 2) {
                this.setLayerType(2, null);
            }
            return;
        }

        if (this.getLayerType() != 1) {
            this.setLayerType(1, null);
        }
    }

    public void setInEditMode2(boolean v) {
        this.inEditMode2 = v;
    }

    /**
     * Turning the lock on also cancels any pending swap long press.
     */
    public void setSwapLocked(boolean v) {
        this.swapLocked = v;
        if (v) {
            this.itemSwapHelper.cancelLongPress();
        }
    }

    public void setScaleEnabled(boolean v) {
        this.scaleEnabled = v;
    }

    public void setScaleMode(boolean v) {
        this.scaleMode = v;
    }

    public void setStickerOnly(boolean v) {
        this.stickerOnly = v;
    }

    public void setSkipBaseItems(boolean v) {
        this.skipBaseItems = v;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When a collage is selected, everything below is clipped to its bounds.
        GridContainerItem collageItem = ItemUtils.getSelectedCollage();
        RectF clippedBound;
        if (!ItemUtils.isCollageItem(collageItem)) {
            clippedBound = null;
        } else {
            clippedBound = collageItem.getBounds();
        }

        if (clippedBound != null) {
            canvas.clipRect(clippedBound);
        }

        GraphicItem pressedItem = this.itemManager.getSelectedItem();
        boolean isCustomSticker = pressedItem instanceof CustomStickerItem;
        // A matrix-locked custom sticker's backupMatrix is applied to the whole canvas, so every
        // item is drawn through it.
        if (isCustomSticker) {
            CustomStickerItem sticker = (CustomStickerItem) pressedItem;
            if (sticker.isMatrixLocked()) {
                canvas.concat(sticker.backupMatrix);
            }
        }

        // While a shape item is selected, items that are not animating at its startTime are left
        // out of the pass below.
        if (ItemUtils.isShapeItem(pressedItem)) {
            this.animationTime = ((BaseGraphicItem) pressedItem).startTime;
        }

        if (ItemUtils.isTextItem(pressedItem)) {
            pressedItem.setLocked(this.adjusting);
        }

        for (GraphicItem item : ItemUtils.getAllItems()) {
            // Active emoji stickers are held back here for the multiply pass that follows.
            if (item.isEnabled() && !ItemUtils.isDoodleItem(item)) {
                boolean isEmojiSticker = item instanceof EmojiStickerItem;
                if (isEmojiSticker && ((EmojiStickerItem) item).isActive()
                        || ItemUtils.isShapeItem(pressedItem) && !item.isAnimating(this.animationTime)) {
                    continue;
                }

                // Emoji stickers and custom stickers with paths are drawn into their own
                // full-canvas layer (flag 31 is ALL_SAVE_FLAG), so any blending they do stays
                // inside it before it is merged at full alpha.
                if (!isEmojiSticker && (!(item instanceof CustomStickerItem) || !((CustomStickerItem) item).hasPaths())) {
                    item.draw(canvas);
                } else {
                    int layer = canvas.saveLayerAlpha(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), 255, 31);
                    item.draw(canvas);
                    canvas.restoreToCount(layer);
                }

                if (ItemUtils.isCollageItem(item)) {
                    item.drawOverlay(canvas);
                }
            }
        }

        // All active emoji stickers are drawn together into one layer that is composited back with
        // MULTIPLY.
        if (ItemUtils.hasActiveSticker()) {
            int stickerLayer = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.multiplyPaint, 31);

            for (GraphicItem item : ItemUtils.getAllItems()) {
                if (item.isEnabled() && item instanceof EmojiStickerItem && ((EmojiStickerItem) item).isActive()) {
                    item.draw(canvas);
                }
            }

            canvas.restoreToCount(stickerLayer);
            // On a flipped collage with any emoji sticker, the selected collage image and the
            // inactive emoji stickers are drawn into a layer that is composited back with
            // DST_ATOP.
            if (ItemUtils.isCollageFlipped()) {
                boolean hasEmojiSticker = false;

                for (GraphicItem item : ItemHolder.getInstance().allItems) {
                    if (item instanceof EmojiStickerItem) {
                        hasEmojiSticker = true;
                        break;
                    }
                }

                if (hasEmojiSticker) {
                    int maskLayer = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.dstAtopPaint, 31);
                    GridImageItem image = ItemUtils.getSelectedCollageImage();
                    if (image instanceof GridImageItem && BitmapUtils.isValid(image.getBitmap())) {
                        canvas.drawBitmap(image.getBitmap(), image.matrix, null);
                    }

                    int alphaLayer = canvas.saveLayerAlpha(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), 255, 31);

                    for (GraphicItem item : ItemUtils.getAllItems()) {
                        if (item instanceof EmojiStickerItem && item.isEnabled() && !((EmojiStickerItem) item).isActive()) {
                            item.draw(canvas);
                        }
                    }

                    canvas.restoreToCount(alphaLayer);
                    canvas.restoreToCount(maskLayer);
                }
            }
        }

        // Only the selected sticker shows a touch icon, and an emoji sticker shows it only while
        // tattooFrameVisible is on.
        if (pressedItem instanceof EmojiStickerItem) {
            if (this.tattooFrameVisible) {
                ((EmojiStickerItem) pressedItem).drawTouchIcon(canvas);
            }
        } else if (isCustomSticker) {
            ((CustomStickerItem) pressedItem).drawTouchIcon(canvas);
        }

        // Draws the crop rectangle, frame and handle icons, and refreshes the icon hit rectangles
        // read by the next down.
        this.drawItem(canvas, pressedItem);
        if (this.showGrid && pressedItem != null) {
            // For a collage, the grid is centred on its selected image, and is only drawn when
            // that image's positionMode is 1.
            if (pressedItem instanceof GridContainerItem) {
                GridImageItem image = ((GridContainerItem) pressedItem).getSelectedItem();
                pressedItem = image;
                if (pressedItem == null || image.positionMode != 1) {
                    return;
                }
            }

            // Example: edges of 500 and 400 give 0.8 × 400 = 320; with dashSize 6, n = 53 slots,
            // and half = 160 reaches from centre - 160 to about centre + 160.
            float size = Math.min(pressedItem.getSecondEdgeLength(), pressedItem.getFirstEdgeLength()) * 0.8F;
            PointF center = pressedItem.getCenter();
            int length = (int) size;
            Paint paint = this.dashPaint;
            int n = (int) (length / this.dashSize);
            // integer half of the line length, as a float
            float half = length / 2;
            float left = center.x - half;

            // Only even slots are drawn, so dashes and gaps alternate with equal length.
            for (int index = 0; index < n; index++) {
                if (index % 2 == 0) {
                    canvas.drawLine(index * this.dashSize + left, center.y, this.dashSize * (index + 1) + left, center.y, paint);
                }
            }

            float top = center.y - half;

            for (int index = 0; index < n; index++) {
                if (index % 2 == 0) {
                    canvas.drawLine(center.x, index * this.dashSize + top, center.x, this.dashSize * (index + 1) + top, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // When touches are off, the event goes to View.onTouchEvent and nothing below runs.
        if (!this.touchDisabled && this.callback.isTouchEnabled()) {
            int touchX = (int) motionEvent.getX();
            int touchY = (int) motionEvent.getY();
            // Helpers get the event first in a fixed order, and the first that claims it ends
            // processing; the mosaic brush also passes its events to both gesture paths.
            if (this.mosaicBrushHelper.handleTouch(motionEvent)) {
                this.forwardGesture(motionEvent, true);
                this.applyScaleDetector(motionEvent, true);
                return true;
            }

            // The texture helper runs only while tattooTouchable is set; the detector also sees
            // the event only when the selected sticker's controls are hidden.
            if (this.tattooTouchable && this.textureTouchHelper.handleTouch(motionEvent, this.callback)) {
                GraphicItem selected = this.itemManager.getSelectedItem();
                if (selected instanceof EmojiStickerItem && ((EmojiStickerItem) selected).isControlsHidden()) {
                    this.forwardGesture(motionEvent, true);
                    this.applyScaleDetector(motionEvent, true);
                }

                return true;
            }

            // The detector sees item-helper events only for a matrix-locked custom sticker, whose
            // pans and zooms then come through onScroll and onScale.
            if (this.itemTouchHelper.handleTouch(motionEvent, this.callback)) {
                GraphicItem selected = this.itemManager.getSelectedItem();
                if (selected instanceof CustomStickerItem && ((CustomStickerItem) selected).isMatrixLocked()) {
                    this.forwardGesture(motionEvent, true);
                    this.applyScaleDetector(motionEvent, true);
                }

                return true;
            }

            if (this.scrollTouchHelper.handleTouch(motionEvent)) {
                return true;
            }

            boolean handled = false;
            int action = motionEvent.getActionMasked();
            // Masked actions: 0 down, 1 up, 2 move, 3 cancel, 5 secondary pointer down, 6
            // secondary pointer up.
            switch (action) {
                case 0:
                    this.downX = touchX;
                    this.downY = touchY;
                    this.moveStarted = false;
                    // A swap long press can start only outside edit mode 2 and scale mode and
                    // while lockedSwap is off.
                    if (!this.inEditMode2 && !this.scaleMode && !this.lockedSwap) {
                        this.itemSwapHelper.startLongPress(motionEvent);
                    }

                    this.gestureEnabled = true;
                    this.deleteTouched = false;
                    this.touchFlags |= 0;
                    // Handle icons are live only on a selected item that is animating at
                    // animationTime; their rectangles come from the previous draw.
                    if (ItemUtils.hasSelectedItem()) {
                        GraphicItem selected = this.itemManager.getSelectedItem();
                        if (selected.isAnimating(this.animationTime)) {
                            // Bottom-right icon: starts a rotate-and-zoom drag. lastScaleDistance
                            // is zeroed so the first move only sets a baseline, and prevAngle
                            // holds the starting angle.
                            if (this.rightBottomRect.contains(motionEvent.getX(), motionEvent.getY())) {
                                selected.computeSideAngle();
                                this.touchOffset.set(motionEvent.getX() - selected.getCenter().x, selected.getCenter().y - motionEvent.getY());
                                this.savedOffset.set(this.touchOffset.x, this.touchOffset.y);
                                this.rotateStart = new PointF(motionEvent.getX(), motionEvent.getY());
                                this.lastScaleDistance = 0.0F;
                                this.prevAngle = androidx.core.app.c_2.angleBetween(new PointF((int) motionEvent.getX(), (int) motionEvent.getY()), selected.getCenter());
                                return true;
                            }

                            // Top-left icon: reported at once, and returning false leaves the rest
                            // of this gesture to the system.
                            if (this.topLeftRect.contains(motionEvent.getX(), motionEvent.getY())) {
                                this.itemSwapHelper.cancelLongPress();
                                this.callback.onTopLeftIconClick(this, selected);
                                return false;
                            }

                            if (this.flipRect.contains(motionEvent.getX(), motionEvent.getY())) {
                                this.callback.onFlipIconClick(this, selected);
                                return false;
                            }

                            // Only records the hit; the click itself is reported on up, and moves
                            // in between are ignored.
                            if (this.rotateRect.contains(motionEvent.getX(), motionEvent.getY())) {
                                this.deleteTouched = true;
                                return true;
                            }

                            // Starts a text-width drag measured from this point.
                            if (this.drawableRect.contains(motionEvent.getX(), motionEvent.getY())) {
                                this.textResizing = true;
                                this.lastTextTouch.set(motionEvent.getX(), motionEvent.getY());
                                return true;
                            }

                            // A crop-rectangle handle takes the down before any hit test.
                            if (!this.hideCropRect && this.cropRectStore.handleDown(motionEvent)) {
                                this.itemSwapHelper.cancelLongPress();
                                return true;
                            }
                        }
                    }

                    // Selection before this down, kept to tell callbacks the previous item and to
                    // spot a repeated press.
                    this.pressedItem = this.itemManager.getSelectedItem();
                    GridImageItem selectedImageItem = this.itemManager.getSelectedImageItem();
                    // In scale mode touches go to the selected item; with none selected (as after a
                    // load) the tap picks the item under the finger.
                    if (!this.scaleMode || this.pressedItem == null) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        // The old selection is dropped before the hit test, except for a
                        // GridContainerItem, or a CustomStickerItem while stickerOnly is on and
                        // shape items exist.
                        if (ItemUtils.hasSelectedItem()
                                && (!(ItemUtils.getSelectedItem() instanceof CustomStickerItem) || !this.stickerOnly
                                        || ItemHolder.getInstance().shapeItems.size() == 0)
                                && !(ItemUtils.getSelectedItem() instanceof GridContainerItem)) {
                            this.itemManager.getSelectedItem().selected = false;
                            this.itemManager.selectedIndex = -1;
                        }

                        boolean found = false;
                        // only the topmost item under the finger is considered
                        for (int index = this.itemManager.allItems.size() - 1; index >= 0; index--) {
                            GraphicItem item = this.itemManager.allItems.get(index);
                            // Only BaseGraphicItem and ImageItem entries are filtered by
                            // animation, enabled, visible and mode flags; every entry must contain
                            // the point.
                            if ((item instanceof BaseGraphicItem || item instanceof ImageItem)
                                    && (!item.isAnimating(this.animationTime) || !item.isEnabled() || !item.visible
                                            || this.skipBaseItems && item instanceof BaseGraphicItem
                                            || this.stickerOnly && !(item instanceof CustomStickerItem)
                                            || item instanceof EmojiStickerItem && (!this.tattooSelectable || ((EmojiStickerItem) item).isLocked2()))
                                    || !item.containsPoint(x, y)) {
                                continue;
                            }

                            // A CustomStickerItem on an unflipped collage with stickers selectable
                            // stops the search unselected, so the down is treated as a miss.
                            if (ItemUtils.isCollageFlipped() || !(item instanceof CustomStickerItem) || !this.callback.isStickerSelectable()) {
                                this.itemManager.selectedIndex = index;
                                item.selected = true;
                                found = true;
                            }
                            break;
                        }

                        if (found) {
                            this.touchMode = 1;
                            this.hitItem = this.itemManager.getSelectedItem();
                            if (this.hitItem instanceof EmojiStickerItem) {
                                ((EmojiStickerItem) this.hitItem).setPaused(true);
                            }

                            GridImageItem hitImageItem = this.itemManager.getSelectedImageItem();
                            // Example: downs at t=1000 and t=1150 on the same sticker give 150 <
                            // 200, so the pending onItemClick is removed and onDoubleTapItem is
                            // reported instead.
                            if (System.currentTimeMillis() - this.lastTapTime < 200L && this.hitItem.containsPoint(this.downPoint.x, this.downPoint.y)) {
                                this.removeCallbacks(this.longPressRunnable);
                                if (!this.suppressSwapCallback) {
                                    this.callback.onDoubleTapItem(this, this.pressedItem, this.hitItem);
                                }
                            } else if (this.pressedItem == this.hitItem && selectedImageItem == hitImageItem && System.currentTimeMillis() - this.lastTapTime >= 200L) {
                                this.longPressed = true;
                            }

                            // Both timers restart, so a third quick tap is measured from this
                            // down.
                            this.lastPressTime = System.currentTimeMillis();
                            this.lastTapTime = System.currentTimeMillis();
                            this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                        } else {
                            // A miss cancels any swap long press, and onTouchOutsideItems still
                            // receives the previous selection.
                            this.hitItem = null;
                            this.itemSwapHelper.cancelLongPress();
                            this.callback.onTouchOutsideItems(this, this.pressedItem);
                            this.touchMode = 0;
                        }
                    } else if (this.pressedItem != null && this.pressedItem.containsPoint(motionEvent.getX(), motionEvent.getY())) {
                        this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                        if (this.pressedItem instanceof GridContainerItem) {
                            this.hitItem = this.pressedItem;
                        }

                        this.touchMode = 1;
                    } else {
                        this.touchMode = 0;
                    }

                    // Called after every down with the previous and newly hit items, whether or
                    // not anything was hit.
                    if (this.callback != null) {
                        this.callback.onTouchDown(this, this.pressedItem, this.hitItem);
                    }
                    break;
                case 1:
                case 3:
                    // Up or cancel right after swapLocked was turned on is consumed and only
                    // clears the lock.
                    if (this.swapLocked) {
                        this.swapLocked = false;
                        return true;
                    }

                    // Resumes an emoji sticker paused by the down that hit it.
                    if (this.itemManager.getSelectedItem() instanceof EmojiStickerItem) {
                        ((EmojiStickerItem) this.itemManager.getSelectedItem()).setPaused(false);
                    }

                    if (!this.hideCropRect && this.cropRectStore.handleUp(motionEvent)) {
                        this.itemSwapHelper.cancelLongPress();
                        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
                        return true;
                    }

                    // A completed swap ends the gesture here, clearing touchFlags so the tap logic
                    // below does not run.
                    if (!this.lockedSwap && this.itemSwapHelper.finishSwap(motionEvent)) {
                        this.touchFlags = 0;
                        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
                        return true;
                    }

                    this.rotateStart = null;
                    this.lastPressTime = 0L;
                    // Marks the up; combined with the move bit this tells a tap from a drag.
                    this.touchFlags |= 1;
                    if (this.longPressed) {
                        GraphicItem selected = this.itemManager.getSelectedItem();
                        this.callback.onSelectedItemClick(view, selected);
                    } else if (this.isLongPressCandidate()) {
                        this.removeCallbacks(this.longPressRunnable);
                        this.postDelayed(this.longPressRunnable, 200L);
                    }

                    this.longPressed = false;
                    this.itemSwapHelper.resetLongPress();
                    GraphicItem selected;
                    // The rotateRect click ends the up early, leaving the text and guide state as
                    // they were.
                    if (this.deleteTouched) {
                        selected = this.itemManager.getSelectedItem();
                        this.callback.onRotateIconClick(this, selected);
                        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
                        return true;
                    }

                    if (this.textWidthChanged) {
                        selected = this.itemManager.getSelectedItem();
                        if (selected instanceof TextItem) {
                            ((TextItem) selected).resetWidth();
                        }
                    }

                    this.lastTextTouch.set(0.0F, 0.0F);
                    this.textResizing = false;
                    // A finished gesture hides the guide, resets edge snapping and reports both
                    // axes as free.
                    this.showGrid = false;
                    this.edgeSnapper.reset();
                    this.notifyEditorState(true, true);
                    // A pure tap raises the selected item to the top of the stack.
                    if (this.touchFlags == 1) {
                        selected = this.itemManager.getSelectedItem();
                        this.itemManager.bringItemToFront(selected);
                    }

                    if (!this.adjusting && this.itemMoved && this.itemManager.getSelectedItem() instanceof TextItem) {
                        this.itemManager.deselectAll();
                    }

                    this.itemMoved = false;
                    this.touchFlags = 0;
                    this.multiTouch = false;
                    // May post an animation that brings back a collage image zoomed below the
                    // minimum; its result becomes the handled flag.
                    handled = this.checkMinScale(view, false);
                    this.invalidate();
                    break;
                case 2:
                    if (this.swapLocked) {
                        return true;
                    }

                    // Any move marks the selected item as changed through setSelectedItemFlipped,
                    // before any other check.
                    ItemUtils.setSelectedItemFlipped(true);
                    if (!this.hideCropRect && this.cropRectStore.handleMove(motionEvent)) {
                        this.itemSwapHelper.cancelLongPress();
                        this.invalidate();
                        return true;
                    }

                    // Moves take effect only after the slop was crossed by an earlier move event.
                    if (this.moveStarted) {
                        // Ignored after a rotateRect down, or when the finger is exactly where the
                        // last down or drag step was.
                        if (this.deleteTouched || this.downPoint.x == motionEvent.getX() && this.downPoint.y == motionEvent.getY()) {
                            return true;
                        }

                        this.touchFlags |= 2;
                        if (ItemUtils.hasSelectedItem()) {
                            if (this.textResizing) {
                                GraphicItem current = this.itemManager.getSelectedItem();
                                if (current instanceof TextItem) {
                                    TextItem textItem = (TextItem) current;
                                    // Width changes only when the finger is nearer the right edge
                                    // (points 2-5) than the left edge (points 0,1 and 6,7), and
                                    // only while the left distance divided by scale stays at least
                                    // getMinBoxWidth. Example: left distance 150 now and 140 at
                                    // the last touch gives an offset of 10, so adjustWidth(20)
                                    // runs.
                                    if (!this.lastTextTouch.equals(0.0F, 0.0F)) {
                                        float[] points = textItem.points;
                                        float rightDistance = (float) androidx.core.app.c_2.distanceToLine(points[2], points[3], points[4], points[5], motionEvent.getX(), motionEvent.getY());
                                        float leftDistance = (float) androidx.core.app.c_2.distanceToLine(points[0], points[1], points[6], points[7], motionEvent.getX(), motionEvent.getY());
                                        if (leftDistance > rightDistance && (double) leftDistance / textItem.scale >= textItem.getMinBoxWidth()) {
                                            float adjustOffset = leftDistance - (float) androidx.core.app.c_2.distanceToLine(points[0], points[1], points[6], points[7], this.lastTextTouch.x, this.lastTextTouch.y);
                                            Logger.d("ItemView", "adjustTextWidth offset = " + adjustOffset);
                                            if (adjustOffset != 0.0F) {
                                                this.textWidthChanged = true;
                                                textItem.adjustWidth(adjustOffset * 2.0F);
                                                if (this.callback != null) {
                                                    this.callback.onTextWidthChanged(textItem);
                                                }
                                            }
                                        }
                                    }

                                    this.lastTextTouch.set(motionEvent.getX(), motionEvent.getY());
                                }

                                this.invalidate();
                            } else if (System.currentTimeMillis() - this.lastPressTime > 200L) {
                                this.longPressed = false;
                                GraphicItem current = this.itemManager.getSelectedItem();
                                this.touchOffset.set(motionEvent.getX() - current.getCenter().x, current.getCenter().y - motionEvent.getY());
                                if (motionEvent.getPointerCount() == 2) {
                                    this.multiTouch = true;
                                }

                                // Only a shape item that is neither a GridContainerItem nor a
                                // TranslucentImageItem is rotated, zoomed or dragged here.
                                if (!(current instanceof GridContainerItem) && (!this.isInEditMode2() || ItemUtils.isShapeItem(current)) && !(current instanceof TranslucentImageItem) && ItemUtils.isShapeItem(current)) {
                                    PointF center = current.getCenter();
                                    if (this.rotateStart != null && !this.multiTouch) {
                                        this.curAngle = androidx.core.app.c_2.angleBetween(new PointF((int) motionEvent.getX(), (int) motionEvent.getY()), center);
                                        // Example: prevAngle 170 and curAngle -170 give 340, which
                                        // is over 300, so it becomes (360 - 340) × -1 = -20.
                                        float angle = this.prevAngle - this.curAngle;
                                        // take the short way round when the angle wraps past +-180
                                        if (Math.abs(angle) > 300.0F) {
                                            float sign = -angle / Math.abs(angle);
                                            angle = (360.0F - Math.abs(angle)) * sign;
                                        }

                                        GraphicItem rotated = this.itemManager.getSelectedItem();
                                        if (rotated != null) {
                                            // Emoji stickers rotate freely; other items pass the
                                            // step through computeRotation, and the guide shows
                                            // when isAtLimit reports true.
                                            if (rotated instanceof EmojiStickerItem) {
                                                this.showGrid = false;
                                            } else {
                                                angle = this.scaleHelper.computeRotation(rotated, -angle);
                                                this.showGrid = this.scaleHelper.isAtLimit();
                                            }

                                            rotated.rotateDegree(angle);
                                            rotated.rotateAroundPoint(angle, rotated.getCenterX(), rotated.getCenterY());
                                        }

                                        current.computeRotationAngle();
                                        this.prevAngle = this.curAngle;
                                        float distance = androidx.core.app.c_2.distance(motionEvent.getX(), motionEvent.getY(), center.x, center.y);
                                        float lastDistance = this.lastScaleDistance;
                                        // Example: a baseline of 200 and a new distance of 220
                                        // give 1.1 and the item grows; 180 gives 0.9, applied only
                                        // while both edge lengths are at least 10.
                                        if (lastDistance != 0.0F) {
                                            float scale = distance / lastDistance;
                                            if (scale > 1.0F) {
                                                current.zoom(scale, center.x, center.y);
                                            } else if (current.getFirstEdgeLength() >= 10 && current.getSecondEdgeLength() >= 10) {
                                                current.zoom(distance / this.lastScaleDistance, center.x, center.y);
                                            }
                                        }

                                        this.lastScaleDistance = distance;
                                        this.invalidate();
                                    } else if (this.touchMode == 1) {
                                        if (!this.multiTouch) {
                                            if (this.downPoint != null) {
                                                this.itemMoved = true;
                                                float offsetX = motionEvent.getX() - this.downPoint.x;
                                                float offsetY = motionEvent.getY() - this.downPoint.y;
                                                TextItem textItem;
                                                // Full-width text only moves vertically. It is
                                                // clamped so its top (points[1]) stays at or
                                                // below 0 and its bottom (points[5]) stays
                                                // within the view height.
                                                if (ItemUtils.isTextItem(current) && (textItem = (TextItem) current).isFullWidth()) {
                                                    float[] points = current.points;
                                                    // Example: a top of 10 with offsetY -25 gives
                                                    // offsetY -10, so the top lands on 0; a bottom of
                                                    // 790 in an 800-pixel view with offsetY 30 moves by
                                                    // 10.
                                                    if (points[1] + offsetY < 0.0F) {
                                                        offsetY = -points[1];
                                                    }

                                                    float shift = current.points[5] + offsetY > this.getHeight()
                                                            ? this.getHeight() - current.points[5] : offsetY;
                                                    current.setLocked(false);
                                                    textItem.translateVertically(shift);
                                                } else {
                                                    BaseGraphicItem item = (BaseGraphicItem) current;
                                                    if (!(item instanceof EmojiStickerItem) && !(item instanceof CustomStickerItem)) {
                                                        // Other items snap to edges and report which axes
                                                        // stayed free; stickers move by the raw offset and
                                                        // report both axes free.
                                                        PointF snapped = this.edgeSnapper.snapOffset(offsetX, offsetY, item.getRect(), item.getBounds());
                                                        item.translate(snapped.x, snapped.y);
                                                        this.notifyEditorState(this.edgeSnapper.isAllowX(), this.edgeSnapper.isAllowY());
                                                    } else {
                                                        item.translate(offsetX, offsetY);
                                                        this.notifyEditorState(true, true);
                                                    }
                                                }

                                                // The next step measures from here, so offsets are
                                                // per event, not since the down.
                                                this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                                            }

                                            this.invalidate();
                                        }
                                    } else {
                                        this.invalidate();
                                    }
                                }
                            }

                            handled = true;
                        }
                    }

                    // Runs after the move handling above, so the event that first leaves the
                    // 20-pixel slop moves nothing itself but enables later moves and cancels the
                    // swap long press.
                    if (Math.abs(this.downX - touchX) <= 20 && Math.abs(this.downY - touchY) <= 20) {
                        break;
                    }

                    this.moveStarted = true;
                    this.itemSwapHelper.cancelLongPress();
                    break;
                case 5:
                    // A second finger turns scrolling off unless swapOnPointer is set, and tells
                    // the swap helper.
                    this.gestureEnabled = this.callback != null && this.swapOnPointer;
                    this.itemSwapHelper.onPointerDown(motionEvent);
                    break;
                case 6:
                    // Scrolling stays off for 500 ms after a finger lifts, so the remaining
                    // finger's jump is not read as a scroll.
                    this.gestureEnabled = false;
                    this.postDelayed(this.resetPressRunnable, 500L);
                    break;
                default:
                    break;
            }

            // The event reaches the gesture detector through forwardGesture and again through
            // applyScaleDetector when their conditions hold; any selected item makes onTouch
            // report the event as consumed.
            boolean result = this.applyScaleDetector(motionEvent, this.forwardGesture(motionEvent, handled));
            if (this.itemManager.getSelectedItem() != null) {
                result = true;
            }

            return result;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public View getDisplayView() {
        return this.callback != null ? this.callback.getDisplayView() : null;
    }

    /**
     * For text items only: centred on the bottom-left corner (points 6,7). Centred text puts it
     * 15dp left of and 5dp above the top-right corner, moving it 5dp below the bottom when that
     * would leave the view. The hit rectangle matches the drawn bitmap.
     */
    protected void drawRotateIcon(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isTextItem(item)) {
            float x = item.points[6] - this.rotateIcon.getWidth() / 2.0F;
            float y = item.points[7] - this.rotateIcon.getHeight() / 2.0F;
            if (ItemUtils.isTextItemCentered(item)) {
                x = item.points[2] - this.rotateIcon.getWidth() - DimensionUtils.dpToPx(this.getContext(), 15.0F);
                y = item.points[3] - this.rotateIcon.getHeight() - DimensionUtils.dpToPx(this.getContext(), 5.0F);
                if (y < 0.0F) {
                    y = DimensionUtils.dpToPx(this.getContext(), 5.0F) + item.points[5];
                }
            }

            canvas.drawBitmap(this.rotateIcon, x, y, null);
            this.rotateRect.set(x, y, x + this.rotateIcon.getWidth(), y + this.rotateIcon.getHeight());
        }
    }

    public void setHFlip(boolean v) {
        this.boundsCheck = v;
    }

    public void setSwapOnPointer(boolean v) {
        this.swapOnPointer = v;
    }

    public boolean isInEditMode2() {
        return this.inEditMode2;
    }

    public boolean isInScaleMode() {
        return this.scaleMode;
    }

    /**
     * True only for a tap (touchFlags exactly 1) while the selected collage item exists and is not
     * edited; selectedCollageItem is cast to GridContainerItem.
     */
    protected boolean isLongPressCandidate() {
        if (this.touchFlags == 1) {
            GridContainerItem item = (GridContainerItem) this.itemManager.selectedCollageItem;
            if (item != null && !item.isEdited()) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(ItemViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Centred on the top-left corner (points 0,1); for centred text it sits 15dp right of that
     * corner and 5dp above the top, or 5dp below the bottom when above the view.
     */
    protected void drawTopLeftIcon(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isDraggableItem(item)) {
            float x = item.points[0] - this.topLeftIcon.getWidth() / 2.0F;
            float y = item.points[1] - this.topLeftIcon.getHeight() / 2.0F;
            if (ItemUtils.isTextItemCentered(item)) {
                x = item.points[0] + DimensionUtils.dpToPx(this.getContext(), 15.0F);
                y = item.points[1] - this.topLeftIcon.getHeight() - DimensionUtils.dpToPx(this.getContext(), 5.0F);
                if (y < 0.0F) {
                    y = item.points[5] + DimensionUtils.dpToPx(this.getContext(), 5.0F);
                }
            }

            canvas.drawBitmap(this.topLeftIcon, x, y, null);
            this.topLeftRect.set(x, y, x + this.topLeftIcon.getWidth(), y + this.topLeftIcon.getHeight());
        }
    }

    /**
     * Shares the bottom-left corner (points 6,7) with the rotate icon but applies only to
     * EmojiItem and EmojiStickerItem; the half sizes use integer division.
     */
    protected void drawFlipIcon(Canvas canvas, GraphicItem item) {
        if (item instanceof EmojiItem || item instanceof EmojiStickerItem) {
            float x = item.points[6] - (float) (this.flipIcon.getWidth() / 2);
            float y = item.points[7] - (float) (this.flipIcon.getHeight() / 2);
            canvas.drawBitmap(this.flipIcon, x, y, null);
            this.flipRect.set(x, y, x + this.flipIcon.getWidth(), y + this.flipIcon.getHeight());
        }
    }

    /**
     * Centred on the bottom-right corner (points 4,5); a down inside it starts the rotate-and-zoom
     * drag.
     */
    protected void drawBottomRightIcon(Canvas canvas, GraphicItem item) {
        if (ItemUtils.isSelectableItem(item)) {
            float x = item.points[4] - (float) (this.bottomRightIcon.getWidth() / 2);
            float y = item.points[5] - (float) (this.bottomRightIcon.getHeight() / 2);
            canvas.drawBitmap(this.bottomRightIcon, x, y, null);
            this.rightBottomRect.set(x, y, x + this.bottomRightIcon.getWidth(), y + this.bottomRightIcon.getHeight());
        }
    }

    /**
     * Example: 17.5dp at density 2 is 35 pixels, centred on the midpoint of the right edge between
     * points (2,3) and (4,5); text of type 1 gets no icon.
     */
    protected void drawTextResizeIcon(Canvas canvas, GraphicItem item) {
        if (item != null && item instanceof TextItem && ((TextItem) item).getType() != 1) {
            int size = DimensionUtils.dpToPx(this.getContext(), 17.5F);
            float centerX = (item.points[2] + item.points[4]) / 2.0F;
            float centerY = (item.points[3] + item.points[5]) / 2.0F;
            float left = centerX - (float) size / 2.0F;
            float top = centerY - (float) size / 2.0F;
            this.iconDrawable.setBounds((int) left, (int) top, (int) left + size, (int) top + size);
            this.iconDrawable.draw(canvas);
            this.drawableRect.set(left, top, left + (float) size, top + (float) size);
        }
    }

    public void setTattooTouchable(boolean touchable) {
        this.tattooTouchable = touchable;
    }

    public void setTattooSelectable(boolean selectable) {
        this.tattooSelectable = selectable;
    }

    public void setTattooFrameVisible(boolean visible) {
        this.tattooFrameVisible = visible;
        this.invalidate();
    }

    public void setLockedSwap(boolean lockedSwap) {
        this.lockedSwap = lockedSwap;
    }

    public void setHideCropRect(boolean hideCropRect) {
        this.hideCropRect = hideCropRect;
    }

    private void initView(Context context) {
        // In the layout editor preview none of this runs, leaving the helpers null.
        if (!this.isInEditMode()) {
            // The layer type follows hardware acceleration, matching the choice invalidate makes
            // later.
            this.hardwareAccelerated = androidx.core.app.c_2.isHardwareAccelerated(context);
            if (this.hardwareAccelerated) {
                this.setLayerType(2, null);
            } else {
                this.setLayerType(1, null);
            }

            this.setOnTouchListener(this);
            this.itemManager = ItemHolder.getInstance();
            // The detector reports scrolls and scales to this view and scale gestures to
            // ScaleListener.
            this.gestureDetector = androidx.core.app.c_2.newGestureDetector(context, this, new ScaleListener());
            // Feeds the new detector one synthetic ACTION_UP at (0,0) before any real touch
            // arrives.
            MotionEvent ev = MotionEvent.obtain(0L, 0L, 1, 0.0F, 0.0F, 0);
            this.gestureDetector.onTouchEvent(ev);
            this.cropRectStore = CropRectStore.getInstance(CollageMakerApplication.getAppContext());
            // The swap helper gets this view both as its host and as its SwapCallback.
            this.itemSwapHelper = ItemSwapHelper.create(CollageMakerApplication.getAppContext(), this, this);
            this.imageBoundsHelper = ImageBoundsHelper.create(this);
            this.textureTouchHelper = TextureItemTouchHelper.create(context.getApplicationContext(), this);
            this.scrollTouchHelper = ScrollTouchHelper.create(context.getApplicationContext(), this);
            this.itemTouchHelper = ItemTouchHelper.create(context.getApplicationContext(), this);
            this.mosaicBrushHelper = ItemMosaicBrushHelper.create(this);
            this.topLeftIcon = BitmapUtils.decodeResource(this.getResources(), R.drawable.a15);
            this.bottomRightIcon = BitmapUtils.decodeResource(this.getResources(), R.drawable.a18);
            this.rotateIcon = BitmapUtils.decodeResource(this.getResources(), R.drawable.a16);
            this.flipIcon = BitmapUtils.decodeResource(this.getResources(), R.drawable.a17);
            this.iconDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.rm);
            this.edgeSnapper = new EdgeSnapper(DimensionUtils.dpToPx(context, 5.0F), DimensionUtils.dpToPx(context, 10.0F));
            // Example: density 0.75 gives 1.5, raised to 2; density 3 gives 6.
            this.dashSize = context.getResources().getDisplayMetrics().density * 2.0F;
            if (this.dashSize < 2.0F) {
                this.dashSize = 2.0F;
            }

            this.dashPaint.setStyle(Paint.Style.STROKE);
            this.dashPaint.setStrokeWidth(this.dashSize);
            this.dashPaint.setColor(this.getResources().getColor(R.color.db));
            this.dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            this.multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    public GraphicItem getHitItem() {
        return this.hitItem;
    }

    public GraphicItem getPressedItem() {
        return this.pressedItem;
    }

    /**
     * Starting a swap from outside turns the crop hint off and reports a preview with no target
     * item.
     */
    public void setSwapItem(GraphicItem item) {
        if (this.itemSwapHelper != null) {
            this.itemSwapHelper.setSwapItem(item);
        }

        if (this.cropRectStore != null) {
            this.cropRectStore.setHintEnabled(false);
        }

        if (this.callback != null) {
            this.callback.onItemSwapPreview(item, null);
        }
    }

    /**
     * Handles are drawn only when all four icon bitmaps loaded and the item is draggable.
     */
    protected boolean hasAllIcons(GraphicItem item) {
        return this.topLeftIcon != null && this.bottomRightIcon != null && this.rotateIcon != null && this.flipIcon != null && ItemUtils.isDraggableItem(item);
    }

    /**
     * The detector sees the event only when canForwardGesture accepts the selection; otherwise the
     * incoming handled flag is returned unchanged.
     */
    protected boolean forwardGesture(MotionEvent event, boolean handled) {
        if (this.canForwardGesture(this.itemManager.getSelectedItem())) {
            this.gestureDetector.onTouchEvent(event);
            handled = true;
        }

        return handled;
    }

    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    public ItemMosaicBrushHelper getTouchHelper() {
        return this.mosaicBrushHelper;
    }

    /**
     * Requires a selection and the detector, and in edit mode 2 only text items qualify.
     */
    protected boolean canForwardGesture(GraphicItem item) {
        return item != null && (!this.isInEditMode2() || item instanceof TextItem) && this.gestureDetector != null;
    }

    public void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
    }

    public ScaleHelper getScaleDetector() {
        return this.scaleHelper;
    }

    @Override
    public void onItemSwapPreview(GraphicItem fromItem, GraphicItem toItem) {
        if (this.cropRectStore != null) {
            this.cropRectStore.setHintEnabled(false);
        }

        AppPreferences.getPreferences(this.getContext()).edit().putBoolean("enabledHintDragSwap", false).apply();
        if (this.callback != null) {
            this.callback.onItemSwapPreview(fromItem, toItem);
        }
    }

    public void setCropListener(PlaybackCallback cropListener) {
        this.cropListener = cropListener;
    }

    protected void drawItem(Canvas canvas, GraphicItem item) {
        // Emptied each frame so only icons drawn now are hit-testable on the next down.
        this.topLeftRect.setEmpty();
        this.rotateRect.setEmpty();
        this.rightBottomRect.setEmpty();
        this.flipRect.setEmpty();
        this.rotateRect.setEmpty();
        this.drawableRect.setEmpty();
        if (!this.hideCropRect) {
            this.cropRectStore.draw(canvas, item);
        }

        if (item instanceof EmojiStickerItem && !this.tattooFrameVisible) {
            return;
        }

        if (this.hasAllIcons(item)) {
            // A text item gets its frame and icons only while it is animating at animationTime and
            // adjusting is on.
            if (ItemUtils.isTextItem(item) && (!item.isAnimating(this.animationTime) || !this.isAdjusting())) {
                return;
            }

            item.drawOverlay(canvas);
            // Stickers with hidden controls or a locked matrix keep the overlay but lose their
            // icons.
            if (item instanceof EmojiStickerItem && ((EmojiStickerItem) item).isControlsHidden() || item instanceof CustomStickerItem && ((CustomStickerItem) item).isMatrixLocked()) {
                return;
            }

            this.drawTopLeftIcon(canvas, item);
            this.drawRotateIcon(canvas, item);
            this.drawBottomRightIcon(canvas, item);
            this.drawFlipIcon(canvas, item);
            this.drawTextResizeIcon(canvas, item);
        }
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * Tells cropListener which axes are free, but only for a shape item or a collage on a flipped
     * collage.
     */
    public void notifyEditorState(boolean allowX, boolean allowY) {
        if (this.cropListener != null) {
            GraphicItem item = this.itemManager.getSelectedItem();
            if (ItemUtils.isShapeItem(item)) {
                this.cropListener.setState(allowX, allowY);
            } else if (ItemUtils.isCollageItem(item) && ItemUtils.isCollageFlipped()) {
                this.cropListener.setState(allowX, allowY);
            }
        }
    }

    /**
     * Feeds the detector only while scale is enabled, no item was hit on down and no rotate-handle
     * drag is running.
     */
    protected boolean applyScaleDetector(MotionEvent event, boolean handled) {
        if (this.scaleEnabled && this.touchMode != 1 && this.rotateStart == null && this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)) {
            handled = true;
        }

        return handled;
    }

    /**
     * Example: with snapToMin off the bound is 0.1, so an image whose getAspectRatio is 0.08 posts
     * an ItemCenterAnimationRunnable built with the callback's minimum zoom scale.
     */
    protected boolean checkMinScale(View view, boolean handled) {
        ImageItem item = ItemUtils.getSelectedCollageImage();
        float minScale = this.callback != null && this.snapToMin && item != null ? this.callback.getMinZoomScale() : 0.1F;
        if (item instanceof GridImageItem && item.getAspectRatio() < minScale) {
            item.getBounds();
            if (this.callback != null) {
                view.post(new ItemCenterAnimationRunnable(this, item, this.callback.getMinZoomScale(), this.snapToMin));
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onScroll(MotionEvent event, float distanceX, float distanceY) {
        // A TranslucentImageItem scroll drives the swap drag instead of moving anything.
        GraphicItem item = this.itemManager.getSelectedItem();
        if (item instanceof TranslucentImageItem) {
            this.itemSwapHelper.onDrag(event, distanceX, distanceY);
        } else if (item != null) {
            boolean singlePointer = event.getPointerCount() == 1;
            if (!this.inEditMode2 && this.gestureEnabled) {
                // A matrix-locked custom sticker pans only with two or more pointers; offsets from
                // computeTransformScroll replace the raw ones when two values come back.
                if (item instanceof CustomStickerItem && ((CustomStickerItem) item).isMatrixLocked()) {
                    if (singlePointer) {
                        return;
                    }

                    float[] offsets = this.imageBoundsHelper.computeTransformScroll(this.gestureDetector, (CustomStickerItem) item, distanceX, distanceY);
                    if (offsets.length == 2) {
                        distanceX = offsets[0];
                        distanceY = offsets[1];
                    }

                    this.itemTouchHelper.moveItem(distanceX, distanceY);
                    if (this.callback != null) {
                        BackgroundView backgroundView = this.callback.getBackgroundView();
                        if (backgroundView != null) {
                            androidx.core.view.ViewCompat.postInvalidateOnAnimation(backgroundView);
                        }
                    }

                    this.invalidate();
                    return;
                }

                // With several pointers, a hidden-controls emoji sticker or a mosaic brush moves
                // the collage's first grid image instead of the selected one.
                GridImageItem container = this.itemManager.getSelectedImageItem();
                if (!singlePointer && (item instanceof EmojiStickerItem && ((EmojiStickerItem) item).isControlsHidden() || item instanceof MosaicBrushItem)) {
                    container = ((GridContainerItem) this.itemManager.selectedCollageItem).getGridItem(0);
                }

                if (container == null) {
                    return;
                }

                // A focused image or a missing cropListener leaves the image in place.
                if (!container.focused && this.cropListener != null) {
                    boolean moveAllowed = this.cropListener.isActive();
                    PointF snapped = this.edgeSnapper.snapOffset(distanceX, distanceY, container.layout.getViewBounds(), container.getBounds());
                    // Snapped offsets apply only while cropListener is active; otherwise the raw
                    // ones are used.
                    float offsetX = moveAllowed ? snapped.x : distanceX;
                    float offsetY = moveAllowed ? snapped.y : distanceY;
                    if (this.boundsCheck) {
                        float[] offsets = this.imageBoundsHelper.computeImageScroll(this.getContext(), this.gestureDetector, container, distanceX, distanceY);
                        if (offsets.length == 2) {
                            offsetX = offsets[0];
                            offsetY = offsets[1];
                        }
                    }

                    // Textures and the mosaic brush move by the same offsets as the image so they
                    // stay aligned with it.
                    container.translate(offsetX, offsetY);
                    this.textureTouchHelper.moveItems(offsetX, offsetY);
                    this.mosaicBrushHelper.translate(offsetX, offsetY);
                    this.notifyEditorState(!moveAllowed || this.edgeSnapper.isAllowX(), !moveAllowed || this.edgeSnapper.isAllowY());
                }

                ItemUtils.setSelectedItemFlipped(true);
                this.invalidate();
            }
        }
    }

    public boolean isAdjusting() {
        return this.adjusting;
    }

    @Override
    public void onSwapModeChanged(int code) {
        if (this.callback != null) {
            this.callback.onSwapModeChanged(code);
        }
    }

    @Override
    public void onItemSelected(GraphicItem item) {
        Logger.d("ItemView", "onLongPressedSwapItem");
        if (this.callback != null) {
            this.callback.onLongPressedSwapItem(this, item);
        }
    }

    @Override
    public void onItemSwapped(GraphicItem fromItem, GraphicItem toItem) {
        if (this.cropRectStore != null) {
            this.cropRectStore.setHintEnabled(true);
        }

        if (this.callback != null) {
            this.callback.onItemSwapped(fromItem, toItem);
        }
    }

    @Override
    public void onRotate(MotionEvent event, float oX, float oY, float dX, float dY) {
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Applies the scale detector's factor as a rotation step: it passes through computeRotation
     * and then rotateAroundPoint about the item centre, with showGrid following isAtLimit.
     */
    private class ScaleListener extends ScaleDetector.SimpleScaleListener {

        @Override
        public boolean onScale(ScaleDetector detector) {
            if (ItemView.this.scaleLocked) {
                return true;
            }

            float scale = detector.getScaleFactor();
            GraphicItem item = ItemView.this.itemManager.getSelectedItem();
            if (item instanceof GridContainerItem) {
                GridImageItem image = ((GridContainerItem) item).getSelectedItem();
                // Fixed images, images with positionMode 7 and a missing selected image reject the
                // gesture.
                if (image == null || image.positionMode == 7 || image.focused) {
                    return false;
                }

                // The collage's selected image turns, not the collage itself.
                float snapped = ItemView.this.getScaleDetector().computeRotation(image, scale);
                ItemView.this.showGrid = ItemView.this.getScaleDetector().isAtLimit();
                image.rotateAroundPoint(snapped, image.getCenterX(), image.getCenterY());
                ItemView.this.invalidate();
            } else if (item instanceof TextItem && !((TextItem) item).isFullWidth() || item instanceof EmojiItem || item instanceof CustomStickerItem) {
                float snapped = ItemView.this.getScaleDetector().computeRotation(item, scale);
                ItemView.this.showGrid = ItemView.this.getScaleDetector().isAtLimit();
                item.rotateAroundPoint(snapped, item.getCenterX(), item.getCenterY());
                ItemView.this.invalidate();
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
        }
    }

    @Override
    public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
        // Zoom from the detector's scale callback, split into a sticker branch and a collage-image
        // branch.
        if (!ItemUtils.hasSelectedItem()) {
            return;
        }

        GraphicItem item = ItemUtils.getSelectedItem();
        GridImageItem image = ItemUtils.getSelectedCollageImage();
        // On a flipped collage, a pointer outside a visible emoji sticker but inside the collage
        // unpauses the sticker and selects the collage.
        if (ItemUtils.isCollageFlipped() && item instanceof EmojiStickerItem && !((EmojiStickerItem) item).isControlsHidden()) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                GridContainerItem collage = ItemUtils.getSelectedCollage();
                if (!item.containsPoint(x, y) && ItemUtils.isCollageItem(collage) && collage.containsPoint(x, y)) {
                    ((EmojiStickerItem) item).setPaused(false);
                    ItemUtils.setSelectedItem(collage);
                }
            }
        }

        // Non-collage items that are not selectable, except hidden-controls emoji stickers, take
        // the sticker branch and return.
        if (!ItemUtils.isCollageItem(item) && (!(item instanceof EmojiStickerItem) || !((EmojiStickerItem) item).isControlsHidden()) && !item.isSelectable()) {
            // Example: ratio 4.9 with factor 1.1 is allowed (it ends near 5.39); ratio 5.2 with
            // 1.05 is refused, but 0.9 is allowed, since shrinking always passes.
            if ((item instanceof TextItem && !((TextItem) item).isFullWidth() || item instanceof EmojiItem || item instanceof EmojiStickerItem || item instanceof CustomStickerItem)
                    && (item.getAspectRatio() < Math.max(this.minScaleLimit, 5.0F) || scaleFactor < 1.0F)) {
                CustomStickerItem sticker;
                if (item instanceof CustomStickerItem && (sticker = (CustomStickerItem) item).isMatrixLocked()) {
                    // A matrix-locked sticker zooms only while its backupMatrix scale times the
                    // factor stays above 1, then re-centres using computeCenterOffset.
                    if (androidx.core.app.c_2.scaleOf(sticker.backupMatrix) * scaleFactor > 1.0F) {
                        this.itemTouchHelper.zoomAtPoint(scaleFactor, item.getCenterX(), item.getCenterY());
                        float[] offset = this.imageBoundsHelper.computeCenterOffset(item);
                        if (offset.length == 2) {
                            this.itemTouchHelper.moveItem(offset[0], offset[1]);
                        }

                        if (this.callback != null) {
                            BackgroundView backgroundView = this.callback.getBackgroundView();
                            if (backgroundView != null) {
                                androidx.core.view.ViewCompat.postInvalidateOnAnimation(backgroundView);
                            }
                        }
                    }
                } else {
                    // Other items store the new scale before zooming about their centre.
                    item.scale = item.getAspectRatio() * scaleFactor;
                    item.zoom(scaleFactor, item.getCenterX(), item.getCenterY());
                    item.changed = true;
                }

                androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
            }

            return;
        }

        // Needs an unfocused image, an active crop listener or a result not below the minimum
        // zoom, no edit mode 2, scale disabled, and the same limit of 5 on growth; this branch
        // uses cropListener and callback without null checks.
        if (image != null && !image.focused && (this.cropListener.isActive() || !(image.getAspectRatio() * scaleFactor < this.callback.getMinZoomScale()))
                && !this.inEditMode2 && !this.scaleEnabled
                && (ItemUtils.getSelectedScale() < Math.max(this.minScaleLimit, 5.0F) || scaleFactor < 1.0F)) {
            image.scale = image.getAspectRatio() * scaleFactor;
            image.zoom(scaleFactor, image.getCenterX(), image.getCenterY());
            // Textures scale with the image about its centre so they keep their place on it.
            this.textureTouchHelper.scaleItems(scaleFactor, image.getCenterX(), image.getCenterY());
            if (this.callback != null && this.autoFitScale) {
                float[] offset = this.imageBoundsHelper.computeCenterOffset(image);
                if (offset.length == 2) {
                    image.translate(offset[0], offset[1]);
                    this.textureTouchHelper.moveItems(offset[0], offset[1]);
                }
            }

            // The mosaic brush scales about the gesture focus, not the image centre.
            this.mosaicBrushHelper.scale(scaleFactor, focusX, focusY);
            image.changed = true;
            androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
