/*
 * Animates one pool sprite that starts anywhere in the bounds, moves roughly straight down while
 * spinning one degree per update, and reappears on the top row once it leaves the bounds. create
 * draws the random start point, heading and step size, and initSprite picks the bitmap and a small
 * fixed sideways drift. As with the other sprite effects, draw calls update to move the shared
 * Point and rebuild the Matrix before render uses it.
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

public class SpinningSpriteEffect extends SpriteEffect  {
    private final RandomSource random;
    private final Point position;
    private final float radius;

    private Matrix matrix;
    private float direction;
    private float driftX;

    private Bitmap bitmap;
    private int spinAngle = 0;
    private BitmapPool bitmapPool;
    private Rect bounds;

    SpinningSpriteEffect(RandomSource random, BitmapPool bitmapPool, Point startPos, float angle, float radius, Rect maxBounds, Context context) {
        this.random = random;
        this.position = startPos;
        this.direction = angle;
        this.radius = radius;
        this.bitmapPool = bitmapPool;
        this.bounds = maxBounds;
        initSprite();
    }

    public static SpinningSpriteEffect create(BitmapPool bitmapPool, Rect bounds, Context ctx) {
        RandomSource random = new RandomSource();
        Point startPos = new Point(random.nextInt(bounds.width()),
                random.nextInt(bounds.height()));

        // angle close to Pi/2 (downwards), varied by up to 0.05 either way
        float angle = random.nextFloat(25) / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;

        // Step size is a random 2 to 4 dp in pixels, then halved; the y step is twice as
        // large.
        float radius = DimensionUtils.dpToPx(ctx, random.nextFloat(2, 4)) / 2;

        return new SpinningSpriteEffect(random, bitmapPool, startPos, angle, radius, bounds, ctx);
    }

    @Override
    protected void update(float deltaMs) {
        // A heading near π/2 makes cos about 0 and sin about 1, so y moves 2 × radius and x moves
        // mostly by driftX. Fractions are lost in the int cast: radius 3, heading π/2 + 0.05 and
        // driftX 0.5 turn x 100 into 100.35, which is stored as 100.
        double dX = position.x + radius *Math.cos(direction)+driftX;
        double dY = position.y + radius*2 *Math.sin(direction);

        direction += random.nextFloat(-25,25)/10000f; // Slightly drift, don't make it too random

        position.set((int) dX, (int) dY);

        int boundsW = bounds.width();
        int boundsH = bounds.height();

        // Detect off-screen
        if (position.x < -1 || position.x > boundsW || position.y < -1 || position.y >= boundsH) {
            // Restarts at y -1, which the < -1 test still allows; the bitmap and driftX are kept
            // because initSprite is not called here.
            position.x = random.nextInt(bounds.width());
            position.y = -1;

            direction = random.nextFloat(25) / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
        }

        // Rotation is about the bitmap's top-left corner, which is then moved to position.
        spinAngle+=1;

        matrix.reset();
        matrix.postRotate(spinAngle);
        matrix.postTranslate(position.x, position.y);
    }

    private void initSprite() {  int spriteNum = (int) random.nextFloat(0, bitmapPool.size());
        matrix = new Matrix();

        bitmap = bitmapPool.get(spriteNum);
        // Drift of 0 to 1 px per update, fixed for the life of the effect.
        this.driftX = random.nextFloat(0, 10)/10f;
    }

    @Override
    public void render(Canvas c, Paint p) {
        if (bitmap == null) initSprite();
        c.drawBitmap(bitmap, matrix, p);
    }
}
