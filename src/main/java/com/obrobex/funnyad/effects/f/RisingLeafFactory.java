/*
 * Produces sprites by delegating to FallingLeafEffect.create with the shared bitmap pool and
 * context.
 */
package com.obrobex.funnyad.effects.f;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapPool;
import com.obrobex.funnyad.effects.SpriteFactory;
import com.obrobex.funnyad.effects.sprite.FallingLeafEffect;
import com.obrobex.funnyad.effects.sprite.SpriteEffect;

/**
 * Makes pieces that sway and turn as they rise from the bottom of the bounds.
 */
public class RisingLeafFactory implements SpriteFactory {
    private final Context context;
    private final BitmapPool pool;

    public RisingLeafFactory(Context context, BitmapPool pool) {
        this.context = context;
        this.pool = pool;
    }

    @Override
    public SpriteEffect create(Rect bounds) {
        // Each call returns a new sprite for the given bounds, and the pool's bitmaps are reused
        // across all of them.
        return FallingLeafEffect.create(pool, bounds, context);
    }
}
