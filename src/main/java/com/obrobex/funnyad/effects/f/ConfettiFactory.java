/*
 * Produces spinning confetti sprites by delegating to SpinningSpriteEffect.create with the shared
 * bitmap pool.
 */
package com.obrobex.funnyad.effects.f;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.BitmapPool;
import com.obrobex.funnyad.effects.SpriteFactory;
import com.obrobex.funnyad.effects.sprite.SpriteEffect;
import com.obrobex.funnyad.effects.sprite.SpinningSpriteEffect;

/**
 * Makes confetti that spins as it falls from the top of the bounds.
 */
public class ConfettiFactory implements SpriteFactory {
    private final Context context;
    private final BitmapPool pool;

    public ConfettiFactory(Context context, BitmapPool pool) {
        this.context = context;
        this.pool = pool;
    }

    @Override
    public SpriteEffect create(Rect bounds) {
        // Returns a new sprite on every call; only the pool and context are shared, so no bitmaps
        // are decoded again for each sprite.
        return SpinningSpriteEffect.create(pool, bounds, context);
    }
}
