package com.jalralin.collagemaker.photoproc.freeitem;

public class FreeItemHandler extends android.os.Handler {
}
