package com.jalralin.collagemaker.photoproc.freeitem;

public class FreeItemManager {
}
