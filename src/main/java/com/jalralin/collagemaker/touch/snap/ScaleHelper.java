/*
 * Keeps pending, the part of the turn held back while snapped, between calls. Successive small
 * deltas therefore add up until the item leaves the snap zone around a right angle.
 */
package com.jalralin.collagemaker.touch.snap;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/**
 * Snaps the turn of an item to the right angles: when a turn would leave the item within
 * SNAP_DEGREES of a multiple of 90, it turns onto that angle and holds there until the turns
 * added since pass the snap range.
 */
public class ScaleHelper {
    private static final float SNAP_DEGREES = 5.0f;

    private float pending;
    private boolean atLimit;

    /**
     * Returns the turn in degrees to apply to item for the requested turn delta.
     */
    public float computeRotation(GraphicItem item, float delta) {
        float[] p = item.points;
        // The item's current angle comes from the line from (p[0], p[1]) to (p[2], p[3]).
        float current = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        float target = current + delta + pending;
        float nearest = Math.round(target / 90.0f) * 90.0f;
        // From 87 with delta 1: target 88 snaps to 90, returns 3 and keeps -2 pending. A next
        // delta of 1 gives target 89, still snapped, so it returns 0 with -1 pending.
        if (Math.abs(target - nearest) <= SNAP_DEGREES) {
            atLimit = true;
            pending = target - nearest;
            return nearest - current;
        }
        atLimit = false;
        // Outside the range, the held-back turn is paid out in full and pending starts over.
        pending = 0;
        return target - current;
    }

    /**
     * True while the last turn was held on a right angle.
     */
    public boolean isAtLimit() {
        return atLimit;
    }
}
