/*
 * Creates twenty sprites from a factory when constructed and runs as a one-second animator from 0
 * to 1. The animated value itself is never read, because draw moves the sprites by the play time
 * that passed between frames.
 */
package com.obrobex.funnyad.effects;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.sprite.SpriteEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * An animator that drives a swarm of sprites from one factory inside the bounds; ParticlesView
 * redraws on each of its frames and has it draw the sprites.
 */
public class SpriteAnimator extends ValueAnimator {
    private static final int SPRITE_COUNT = 20;

    private final List<SpriteEffect> sprites = new ArrayList<>();
    private final Paint paint;
    /**
     * -1 marks that no frame has been drawn yet.
     */
    private long lastFrameTime = -1;

    public SpriteAnimator(SpriteFactory factory, Rect bounds, Paint paint) {
        this.paint = paint;
        for (int i = 0; i < SPRITE_COUNT; i++) {
            sprites.add(factory.create(bounds));
        }
        setFloatValues(0f, 1f);
        setDuration(1000L);
    }

    /** Moves every sprite on by the time since the last frame and draws it. */
    public void draw(Canvas canvas) {
        long now = getCurrentPlayTime();
        // A restarted repeat starts its play time again, so a backward step counts as no time.
        float deltaMs = lastFrameTime < 0 || now < lastFrameTime ? 0f : now - lastFrameTime;
        lastFrameTime = now;
        for (SpriteEffect sprite : sprites) {
            sprite.draw(canvas, paint, deltaMs);
        }
    }
}
