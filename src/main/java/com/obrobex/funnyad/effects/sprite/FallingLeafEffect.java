/*
 * Animates one sprite from a BitmapPool that starts on the bottom row of the bounds, within the
 * middle three fifths of its width, and drifts up and to the left while spinning. create picks the
 * random start values and the constructor picks a bitmap. The caller then drives the sprite
 * through SpriteEffect.draw: each update moves the shared Point and rebuilds the Matrix, and
 * render draws with that Matrix. When the sprite leaves the bounds it restarts at a new x on the
 * bottom row with a fresh bitmap, phase and sway angle.
 */
package com.obrobex.funnyad.effects.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.jalralin.baseutils.file.DimensionUtils;
import com.obrobex.funnyad.effects.BitmapPool;
import com.obrobex.funnyad.effects.RandomSource;

public class FallingLeafEffect extends SpriteEffect {
    private final RandomSource random;
    private final Point position;
    private float swayAngle;
    private float swayAmplitude;
    private float phase = 0;
    private int spinAngle =0;
    private Matrix matrix;
    private int startY;
    private Bitmap bitmap;
    private BitmapPool bitmapPool;
    private Rect bounds;

    FallingLeafEffect(RandomSource random,
                      BitmapPool pool,
                      Point startPosition,
                      float startSwayAngle,
                      float swayAmplitude,
                      Rect maxBounds,
                      Context context) {
        this.random = random;
        this.position = startPosition;
        this.swayAngle = startSwayAngle;
        this.swayAmplitude = swayAmplitude;
        this.startY = startPosition.y;
        this.bitmapPool = pool;
        this.bounds = maxBounds;
        initSprite();
    }

    public static FallingLeafEffect create(BitmapPool pool, Rect maxBounds, Context context) {
        RandomSource random = new RandomSource();
        // x = draw × 0.6 + width × 0.2; with width 1000 and a draw of 500 this gives 500.
        double startX = random.nextInt(maxBounds.width())*.6+maxBounds.width()*.2d;
        double startY = maxBounds.height();
        Point startPosition = new Point((int) startX, (int) startY);

        // Sway angle lies within 0.05 of π/2; a draw of 12.5 gives exactly π/2, where sin is 1.
        float startSwayAngle = random.nextFloat(25) / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;

        // Amplitude is a random 2 to 4 dp in pixels, then halved.
        float swayAmplitude = DimensionUtils.dpToPx(context, random.nextFloat(2, 4)) / 2;

        return new FallingLeafEffect(random, pool, startPosition, startSwayAngle, swayAmplitude, maxBounds,context);
    }


    @Override
    protected void update(float deltaMs) {

        // deltaMs is not used: each call moves a fixed step left (0.6 × amplitude) and up, so
        // speed follows the call rate.
        double dX = position.x - swayAmplitude * .6;
        // The upward step grows with phase squared; after 50 updates phase is 1, which adds 1.5 ×
        // 1.5 = 2.25 px per step on top of the sway term.
        double dY = position.y - 1.5 * (Math.sin(swayAngle) * swayAmplitude + phase * 1.5 * phase);
        // Random walk of the sway angle by a draw between -25 and 25, scaled down 10000 times.
        swayAngle += random.nextFloat(-25, 25)/10000f;

        position.set((int) dX, (int) dY);

        phase += 0.02f;
        int boundsW = bounds.width();
        int boundsH = bounds.height();

        // Detect off-screen
        if (position.x < -1 || position.x > boundsW || position.y < -1 || position.y >= boundsH) {
            // Restarts on the bottom row; phase returns to 0 so the acceleration starts over, and
            // initSprite picks a new bitmap and a new Matrix.
            position.x = (int) (random.nextInt(bounds.width())*.6 + bounds.width()*.2);
            position.y = startY;


            phase = 0;
            initSprite();

            swayAngle = random.nextFloat(25) / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
        }
        // Rotation is applied about the bitmap's top-left corner, then that corner is moved to
        // position; spinAngle drops one degree per call.
        matrix.reset();
        spinAngle--;
        matrix.postRotate(spinAngle);
        matrix.postTranslate(position.x, position.y);
    }

    /**
     * Picks a pool index by truncating a float draw over 0..size, and replaces the Matrix that
     * update then fills.
     */
    private void initSprite() {
        int spriteNum = (int) random.nextFloat(0, bitmapPool.size());
        matrix = new Matrix();

        bitmap = bitmapPool.get(spriteNum);
    }

    @Override
    public void render(Canvas c, Paint p) {
        // If the pool gave no bitmap, retry the pick before drawing.
        if (bitmap == null) initSprite();
        c.drawBitmap(bitmap, matrix, p);
    }
}
