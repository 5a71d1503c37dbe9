/*
 * Supplies sprites to SpriteAnimator, which calls create once per sprite with its bounds.
 */
package com.obrobex.funnyad.effects;

import android.graphics.Rect;

import com.obrobex.funnyad.effects.sprite.SpriteEffect;

/**
 * Makes the sprites of one kind of particle for a particle animator.
 */
public interface SpriteFactory {
    SpriteEffect create(Rect bounds);
}
