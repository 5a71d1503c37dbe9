/*
 * Drives ItemTouchHelper for a panel's sticker list and passes every decision and result to the
 * StickerPanel it was built with. The movement flags block position 0 and allow dragging in all
 * four directions, with swiping only where the panel allows it. While a drag is active,
 * onChildDraw stores the item's screen height in dragY and reports it to the panel. When the
 * gesture ends, clearView hands the index and that last height to removeSticker.
 */
package com.jalralin.collagemaker.activity.widget;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user drag a sticker of a panel's list down onto its delete zone. The first entry of
 * the list (the add button) cannot be dragged. The panel decides on swipes and reordering.
 */
public class StickerItemTouchCallback extends ItemTouchHelper.Callback {

    public interface StickerPanel {
        boolean canSwipe(int index);

        boolean canDropAt(int fromPosition, int toPosition);

        /** A drag started: the delete zone shows its hint. */
        void showDeleteHint();

        /** The dragged item is at screen height y. */
        void checkDeleteZone(int y);

        /** The item at index was dropped at screen height y. */
        void removeSticker(int index, int y);
    }

    /**
     * Receives every decision and result; the callback itself keeps only dragY.
     */
    private final StickerPanel panel;
    /**
     * Top of the dragged item on screen, updated on every drawn drag frame. It keeps its last
     * value after the finger lifts, so clearView can report where the item was let go.
     */
    private int dragY;

    public StickerItemTouchCallback(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Position 0 is the add entry. A negative position (NO_POSITION, while the adapter is
        // updating) also gets no movement at all.
        if (position <= 0) {
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipe = panel.canSwipe(position) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(drag, swipe);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The panel's answer tells ItemTouchHelper whether the item took the target's place; the
        // adapter is not changed here.
        return panel.canDropAt(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe has no drag height of its own, so a large fixed value is passed as y.
        panel.removeSticker(viewHolder.getAdapterPosition(), Integer.MAX_VALUE / 2);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            panel.showDeleteHint();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // isCurrentlyActive is false while the item animates back after release, so only frames
        // under the finger update dragY.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            int[] location = new int[2];
            viewHolder.itemView.getLocationOnScreen(location);
            dragY = location[1];
            panel.checkDeleteZone(dragY);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls this once the gesture and its animation are over, whether it was a
        // drag or a swipe. The y passed is whatever the last active drag frame stored.
        panel.removeSticker(viewHolder.getAdapterPosition(), dragY);
    }
}
