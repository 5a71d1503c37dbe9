/*
 * Has no members and cannot be made; only its class object matters.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

/**
 * Its class object is the lock that keeps an item's update from running while another thread
 * draws or changes the same items.
 */
final class GraphicsItemLock {
    private GraphicsItemLock() {
    }
}
