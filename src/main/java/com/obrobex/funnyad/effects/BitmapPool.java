/*
 * Decodes the particle drawables once, when constructed, and hands them out by index, so many
 * sprites share the same few bitmaps instead of decoding their own.
 */
package com.obrobex.funnyad.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The particle pictures, decoded once and shared by every sprite of an effect; sprites pick one
 * by index.
 */
public class BitmapPool {
    /**
     * The order here sets the indices, unless a decode fails and shifts the later pictures down.
     */
    private static final int[] PARTICLES = {
            R.drawable.particle_red, R.drawable.particle_gold, R.drawable.particle_blue
    };

    private final List<Bitmap> bitmaps = new ArrayList<>();

    public BitmapPool(Context context) {
        for (int resId : PARTICLES) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // A picture that fails to decode is left out, so every index below size() is usable.
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
    }

    public int size() {
        return bitmaps.size();
    }

    /** The picture at the index, or null when the index lies outside the pool. */
    public Bitmap get(int index) {
        // An index out of range gives null rather than throwing, so callers must handle a missing
        // picture.
        if (index < 0 || index >= bitmaps.size()) {
            return null;
        }
        return bitmaps.get(index);
    }
}
