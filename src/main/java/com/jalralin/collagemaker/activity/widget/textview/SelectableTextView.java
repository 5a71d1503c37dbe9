/*
 * Turns touch drags over the text into a selection. The touch point is mapped to a character
 * offset; the offset under ACTION_DOWN becomes the fixed end, and every later move or release
 * selects from there to the current offset. Each selection goes through selectRange, which clamps
 * both ends, moves the span from the old SpanRange to a new one, and reports the ordered and the
 * raw ends to the listeners. The screen location and scroller height set by the caller decide how
 * raw touch coordinates become positions in the text.
 */
package com.jalralin.collagemaker.activity.widget.textview;

import android.content.Context;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text the user selects a part of by dragging over it. The selection is shown with a background
 * colour span in the text, which is kept editable so the caller can read and change its spans.
 */
public class SelectableTextView extends AppCompatTextView {

    public interface SelectionListener {
        void onSelectionStart(SelectableTextView textView);

        /** selStart and selEnd are ordered; the real ones are as dragged. */
        void onSelectionUpdated(SelectableTextView textView, int selStart, int selEnd, int realSelStart, int realSelEnd);

        void onSelectionChanged(SelectableTextView textView);

        void onSelectionEnd(SelectableTextView textView);

        void onSelectionCleared(SelectableTextView textView);
    }

    public interface OnRangeChangeListener {
        void onRangeChanged(CharSequence text, int start, int end);
    }

    private SelectionListener selectionListener;
    private OnRangeChangeListener rangeListener;
    /**
     * One span object serves every selection and is replaced only by setSelectionColor; it starts
     * as a translucent blue.
     */
    private BackgroundColorSpan selectionSpan = new BackgroundColorSpan(0x4D47B9D0);
    /**
     * An empty SpanRange until the first selection, and release resets it to a new empty one.
     */
    private SpanRange selection = new SpanRange();
    /**
     * Zero at both places means no location was given, and offsetAt then uses the event's own
     * coordinates.
     */
    private final int[] screenLocation = new int[2];
    private int scrollerHeight;
    /**
     * The offset of the ACTION_DOWN, kept as the anchor for the rest of the gesture.
     */
    private int dragStart;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Editable, so getEditableText hands out the text with its spans.
        super.setText(text, BufferType.EDITABLE);
    }

    public void setSelectionColor(int color) {
        // The old span comes off first, then refresh puts the new one on the same range.
        selection.removeSpan();
        selectionSpan = new BackgroundColorSpan(color);
        refresh();
    }

    /** Where this view is on screen, so touches can be placed while a parent scrolls it. */
    public void setScreenLocation(int[] location) {
        screenLocation[0] = location[0];
        screenLocation[1] = location[1];
    }

    /** Height of the scrolling parent; touches below it are taken as its bottom edge. */
    public void setScrollerHeight(int height) {
        scrollerHeight = height;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        rangeListener = listener;
    }

    public SpanRange getSelection() {
        return selection;
    }

    /** Selects the text from start to end, clamped to the text. */
    public void selectRange(int start, int end) {
        // getText can be null, and then length 0 clamps both ends to 0.
        int length = getText() == null ? 0 : getText().length();
        // The ends keep the order they were given in, so a backwards drag gives start > end. With
        // text of length 10, selectRange(12, 3) becomes start 10 and end 3.
        start = Math.max(0, Math.min(length, start));
        end = Math.max(0, Math.min(length, end));
        // The old span is taken off before the new range applies it.
        selection.removeSpan();
        selection = new SpanRange(getEditableText(), selectionSpan, start, end);
        selection.applySpan();
        if (rangeListener != null) {
            // Continuing the example, the range listener gets 3 and 10. The selection listener
            // gets 3 and 10 plus the raw 10 and 3.
            rangeListener.onRangeChanged(getText(), Math.min(start, end), Math.max(start, end));
        }
        if (selectionListener != null) {
            selectionListener.onSelectionUpdated(this, Math.min(start, end), Math.max(start, end), start, end);
            selectionListener.onSelectionChanged(this);
        }
        invalidate();
    }

    /** Shows the current selection again, e.g. after the text or its size changed. */
    public void refresh() {
        if (getEditableText() != null) {
            // Reapplies the same ends, which selectRange clamps to the current length, and fires
            // the listeners again.
            selectRange(selection.getStart(), selection.getEnd());
        }
    }

    /** Drops the selection and the listeners. */
    public void release() {
        selection.removeSpan();
        selection = new SpanRange();
        if (selectionListener != null) {
            selectionListener.onSelectionCleared(this);
        }
        // The listeners are dropped only after onSelectionCleared, so the selection listener still
        // hears that call.
        selectionListener = null;
        rangeListener = null;
    }

    private int offsetAt(MotionEvent event) {
        // Raw coordinates minus the view's screen position give a point inside the view, which
        // stays correct while a parent scrolls it between events.
        float x = event.getRawX() - screenLocation[0];
        float y = event.getRawY() - screenLocation[1];
        if (screenLocation[0] == 0 && screenLocation[1] == 0) {
            x = event.getX();
            y = event.getY();
        }
        if (scrollerHeight > 0) {
            // Caps y at the scroller height. With height 400, a finger at y 520 is taken as 400,
            // so dragging below the visible area selects only up to that height.
            y = Math.min(y, scrollerHeight);
        }
        // getOffsetForPosition maps the point to the nearest character offset of the laid-out
        // text.
        return getOffsetForPosition(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a layout no offset can be computed, so the event gets the default handling.
        if (getLayout() == null) {
            return super.onTouchEvent(event);
        }
        int offset = offsetAt(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = offset;
                if (selectionListener != null) {
                    selectionListener.onSelectionStart(this);
                }
                // A touch starts with an empty range at the touched offset.
                selectRange(offset, offset);
                // Consuming ACTION_DOWN keeps the move and up events of this gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                selectRange(dragStart, offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both finish the selection at the last offset and then call
                // onSelectionEnd.
                selectRange(dragStart, offset);
                if (selectionListener != null) {
                    selectionListener.onSelectionEnd(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
