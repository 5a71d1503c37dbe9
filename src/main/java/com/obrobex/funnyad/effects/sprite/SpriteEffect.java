/*
 * Base for sprite animations: draw advances the state with update before calling render, so render
 * always uses the Matrix computed for the current frame.
 */
package com.obrobex.funnyad.effects.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SpriteEffect {

    public void draw(Canvas c, Paint paint, float deltaMs) {
        update(deltaMs);
        render(c, paint);
    }
    protected abstract void update(float deltaMs);
    protected abstract void render(Canvas c, Paint paint);
}
