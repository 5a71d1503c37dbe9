package com.jalralin.baseutils.file;

/**
 * The image adapters' loader handle; each adapter makes its own.
 */
public class BitmapHelper {
}
