package com.jalralin.collagemaker.store;

/**
 * Background thread that runs CloudStoreManager.parseStickerConfig once, off the calling thread,
 * on the manager it was given.
 */
class StoreLoadThread extends Thread {
    final CloudStoreManager storeManager;

    StoreLoadThread(CloudStoreManager storeManager) {
        this.storeManager = storeManager;
    }

    @Override
    public void run() {
        storeManager.parseStickerConfig();
    }
}
