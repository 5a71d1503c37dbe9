/*
 * Draws the items held by ItemHolder in list order and turns touches into selection, drag, pinch
 * and rotation of the topmost draggable item under the finger. A touch that lands on a selected
 * item's button is handled as a click on release and never moves the item. Gestures from
 * MultiTouchDetector reach onScroll, onScale and onRotate only while an item was under the first
 * finger. Each of them sets moved, which on release decides between reporting a move and reporting
 * a tap. Photos brought forward change only the drawing order.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.gesture.detector.MultiTouchDetector;
import com.jalralin.collagemaker.gesture.detector.TouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.List;

/**
 * The free collage's canvas: draws the held items and lets the user pick, drag, pinch and turn
 * them. The selected item shows a delete button at its first corner, a mirror button (stickers)
 * at its second and an edit button (texts) at its third. What the user does is reported to the
 * listener.
 */
public class FreeItemView extends View implements TouchListener {

    public interface FreeItemViewListener {
        /** A tap picked newItem; curItem was selected before. */
        void onSingleTapItem(View view, GraphicItem curItem, GraphicItem newItem);

        void onDoubleTapItem(View view, GraphicItem curItem, GraphicItem newItem);

        /** A touch went down; newItem is the item under it, or null. */
        void onTouchDownItem(View view, GraphicItem curItem, GraphicItem newItem);

        /** A tap on the empty canvas let go of curItem. */
        void onTouchUpItem(View view, GraphicItem curItem);

        void onItemMoved(View view, GraphicItem curItem);

        void onClickDeleteItem(View view, GraphicItem curItem);

        void onClickMirrorItem(View view, GraphicItem curItem);

        void onClickEditItem(View view, GraphicItem curItem);

        /** A tap on the text that is already selected. */
        void onClickTextItem(View view, GraphicItem curItem);

        void onItemSwapped(GraphicItem item, GraphicItem other);

        /** item was brought in front of other. */
        void onItemOrderChanged(GraphicItem item, GraphicItem other);

        void onTextItemChanged(TextItem item);

        void onFreeItemCountChanged(int count);
    }

    /**
     * Button codes; buttonCenter maps them to corners 0, 1 and 2 of the item's points.
     */
    private static final int BUTTON_NONE = 0;
    private static final int BUTTON_DELETE = 1;
    private static final int BUTTON_MIRROR = 2;
    private static final int BUTTON_EDIT = 3;

    /** While set, nothing is drawn: the items are being rebuilt or released. */
    public boolean released;

    private FreeItemViewListener listener;
    private boolean editable = true;
    private final MultiTouchDetector touchDetector;
    private final GestureDetector tapDetector;
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;

    /**
     * The item the current gesture acts on: the one under the first finger, or the selected item
     * when a button was pressed.
     */
    private GraphicItem touchedItem;
    /**
     * The selection as it stood when the current touch went down.
     */
    private GraphicItem previousItem;
    private int pressedButton = BUTTON_NONE;
    /**
     * Set by any drag, pinch or turn; on release it chooses onItemMoved over a tap.
     */
    private boolean moved;
    /**
     * -1 matches no real count, so the first draw always reports one.
     */
    private int lastFreeCount = -1;

    public FreeItemView(Context context) {
        super(context);
        // The drawn button radius; touches count up to 1.5 times this.
        buttonRadius = DimensionUtils.dpToPx(context, 12.0f);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2.0f));
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setTextSize(buttonRadius * 1.2f);
        touchDetector = new MultiTouchDetector(context);
        touchDetector.setListener(this);
        // Only double taps are used here; single taps are worked out in onTouchEvent.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GraphicItem item = findItem(e.getX(), e.getY());
                if (item != null && listener != null) {
                    // tapDetector sees the second down before onTouchEvent updates previousItem,
                    // so previousItem is still the selection taken at the first tap's down.
                    listener.onDoubleTapItem(FreeItemView.this, previousItem, item);
                }
                return item != null;
            }
        });
    }

    public void setFreeItemViewListener(FreeItemViewListener listener) {
        this.listener = listener;
    }

    /** When false the items cannot be touched. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (released) {
            return;
        }
        List<GraphicItem> items = ItemHolder.getInstance().allItems;
        // Drawn from first to last, so later items cover earlier ones; findItem searches the other
        // way to hit the top one.
        for (int i = 0; i < items.size(); i++) {
            GraphicItem item = items.get(i);
            // The collage container only holds the canvas size here; the free collage draws
            // without it, as its save does.
            if (item.isVisible() && !(item instanceof GridContainerItem)) {
                item.draw(canvas);
            }
        }
        GraphicItem selected = ItemUtils.getSelectedItem();
        // A selected item that is no longer held gets no buttons.
        if (selected != null && items.contains(selected) && ItemUtils.isSelectableItem(selected)) {
            drawButton(canvas, selected, BUTTON_DELETE, Color.rgb(0xE5, 0x39, 0x35), "\u00D7");
            if (selected instanceof EmojiItem) {
                drawButton(canvas, selected, BUTTON_MIRROR, Color.rgb(0x1E, 0x88, 0xE5), "\u21C4");
            }
            if (selected instanceof TextItem) {
                drawButton(canvas, selected, BUTTON_EDIT, Color.rgb(0x43, 0xA0, 0x47), "\u270E");
            }
        }
        // The count is posted rather than passed directly, so the listener runs after drawing,
        // with the count captured at this draw.
        int freeCount = ItemUtils.getFreeItems().size();
        if (freeCount != lastFreeCount) {
            // Updated even without a listener, so a change made then is not reported later.
            lastFreeCount = freeCount;
            if (listener != null) {
                final int count = freeCount;
                post(() -> {
                    if (listener != null) {
                        listener.onFreeItemCountChanged(count);
                    }
                });
            }
        }
    }

    private PointF buttonCenter(GraphicItem item, int button) {
        int corner = button == BUTTON_DELETE ? 0 : button == BUTTON_MIRROR ? 1 : 2;
        // points holds x,y pairs, so corner 1 reads points[2] and points[3].
        return new PointF(item.points[corner * 2], item.points[corner * 2 + 1]);
    }

    private void drawButton(Canvas canvas, GraphicItem item, int button, int color, String mark) {
        PointF c = buttonCenter(item, button);
        buttonPaint.setColor(color);
        canvas.drawCircle(c.x, c.y, buttonRadius, buttonPaint);
        // ascent is negative, so this moves the baseline down by half the text height: ascent -20
        // and descent 5 give c.y + 7.5, centring the mark on the circle.
        canvas.drawText(mark, c.x, c.y - (markPaint.descent() + markPaint.ascent()) / 2, markPaint);
    }

    private int findButton(float x, float y) {
        GraphicItem selected = ItemUtils.getSelectedItem();
        if (selected == null || !ItemUtils.isSelectableItem(selected)) {
            return BUTTON_NONE;
        }
        // Delete is tested first, so it wins where buttons overlap.
        int[] buttons = {BUTTON_DELETE, BUTTON_MIRROR, BUTTON_EDIT};
        for (int button : buttons) {
            if (button == BUTTON_MIRROR && !(selected instanceof EmojiItem)
                    || button == BUTTON_EDIT && !(selected instanceof TextItem)) {
                continue;
            }
            PointF c = buttonCenter(selected, button);
            // The hit area is 1.5 times the drawn radius: with 12dp, a touch within 18dp counts.
            if (Math.hypot(x - c.x, y - c.y) <= buttonRadius * 1.5f) {
                return button;
            }
        }
        return BUTTON_NONE;
    }

    /** The topmost draggable item under the point, or null. */
    private GraphicItem findItem(float x, float y) {
        List<GraphicItem> items = ItemHolder.getInstance().allItems;
        // Searches from the end, since the last item is drawn on top.
        for (int i = items.size() - 1; i >= 0; i--) {
            GraphicItem item = items.get(i);
            if (item.isVisible() && ItemUtils.isDraggableItem(item) && item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || released) {
            // false lets the touch pass to other views.
            return false;
        }
        // Fed every event, before the selection below changes.
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                previousItem = ItemUtils.getSelectedItem();
                pressedButton = findButton(event.getX(), event.getY());
                if (pressedButton != BUTTON_NONE) {
                    touchedItem = previousItem;
                    // Returns before the selection change, onTouchDownItem and the touch detector,
                    // so pressing a button never drags.
                    return true;
                }
                touchedItem = findItem(event.getX(), event.getY());
                // Only a different item is raised and selected; touching the selected one keeps
                // the order.
                if (touchedItem != null && touchedItem != previousItem) {
                    bringToFront(touchedItem);
                    ItemUtils.setSelectedItem(touchedItem);
                }
                if (listener != null) {
                    listener.onTouchDownItem(this, previousItem, touchedItem);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pressedButton != BUTTON_NONE) {
                    clickButton(pressedButton, touchedItem);
                } else if (moved) {
                    if (listener != null && touchedItem != null) {
                        listener.onItemMoved(this, touchedItem);
                    }
                } else if (touchedItem == null) {
                    if (previousItem != null) {
                        ItemHolder.getInstance().deselectAll();
                        if (listener != null) {
                            listener.onTouchUpItem(this, previousItem);
                        }
                    }
                } else if (listener != null) {
                    // A second tap on the text already selected is its own event; any other tap on
                    // an item is a single tap.
                    if (touchedItem == previousItem && touchedItem instanceof TextItem) {
                        listener.onClickTextItem(this, touchedItem);
                    } else {
                        listener.onSingleTapItem(this, previousItem, touchedItem);
                    }
                }
                // Reset here so the next touch starts with no button.
                pressedButton = BUTTON_NONE;
                invalidate();
                break;
            default:
                break;
        }
        // Gestures run only over an item and never during a button press, so drags on empty canvas
        // do nothing.
        if (pressedButton == BUTTON_NONE && touchedItem != null) {
            touchDetector.onTouchEvent(event);
        }
        return true;
    }

    private void clickButton(int button, GraphicItem item) {
        // No click is reported without a listener or an item to act on.
        if (listener == null || item == null) {
            return;
        }
        if (button == BUTTON_DELETE) {
            listener.onClickDeleteItem(this, item);
        } else if (button == BUTTON_MIRROR) {
            listener.onClickMirrorItem(this, item);
        } else {
            // Any code other than delete or mirror is taken as edit.
            listener.onClickEditItem(this, item);
        }
    }

    /**
     * Photos go in front of the other photos, still under the texts and stickers. Only the drawing
     * order (allItems) changes: the free items keep theirs, by which FreeItemLoader pairs them with
     * their loaded photos.
     */
    private void bringToFront(GraphicItem item) {
        // Texts and stickers keep their place.
        if (!(item instanceof FreeItem)) {
            return;
        }
        List<GraphicItem> all = ItemHolder.getInstance().allItems;
        GraphicItem top = null;
        for (GraphicItem other : all) {
            if (other instanceof FreeItem) {
                // Ends as the last FreeItem in the list, the one drawn on top of the other photos.
                top = other;
            }
        }
        if (top == null || top == item) {
            return;
        }
        all.remove(item);
        // indexOf runs after the removal: with [A, B, T], where A and B are photos and T is a
        // text, A is removed leaving [B, T]; B is at 0, so A goes in at 1, giving [B, A, T].
        all.add(all.indexOf(top) + 1, item);
        if (listener != null) {
            listener.onItemOrderChanged(item, top);
        }
    }

    @Override
    public void onScroll(MotionEvent event, float distanceX, float distanceY) {
        // Locked items ignore gestures; the distances are passed to translate unchanged.
        if (touchedItem != null && !touchedItem.isLocked()) {
            touchedItem.translate(distanceX, distanceY);
            moved = true;
            invalidate();
        }
    }

    @Override
    public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
        if (touchedItem != null && !touchedItem.isLocked()) {
            // Zoom is about the item's own centre, not the pinch focus, so the item does not drift
            // while scaling.
            touchedItem.zoomAtPoint(scaleFactor, touchedItem.getCenterX(), touchedItem.getCenterY());
            moved = true;
            invalidate();
        }
    }

    @Override
    public void onRotate(MotionEvent event, float rotation, float focusX, float focusY, float polar) {
        if (touchedItem != null && !touchedItem.isLocked()) {
            // Turns about the item's centre, like zoom, ignoring the gesture focus.
            touchedItem.rotateAroundPoint(rotation, touchedItem.getCenterX(), touchedItem.getCenterY());
            moved = true;
            invalidate();
        }
    }
}
