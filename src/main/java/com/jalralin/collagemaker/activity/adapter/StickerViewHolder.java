/*
 * Holds one sticker grid row's thumbnail and progress views, kept in the row's tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.ImageView;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

public class StickerViewHolder {
    public ImageView thumb;
    public CircularProgressView progress;
}
