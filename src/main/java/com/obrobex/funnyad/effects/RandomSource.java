/*
 * Wraps one shared java.util.Random for the integer and float draws of the particle code.
 */
package com.obrobex.funnyad.effects;

import java.util.Random;

/**
 * The random numbers of the particle effects: whole numbers below a bound and floats in a range,
 * the upper end never reached.
 */
public class RandomSource {
    private final Random random = new Random();

    /** A number from 0 to bound - 1; a bound of 0 or less throws, as Random.nextInt does. */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** A float from 0 up to, not including, max. */
    public float nextFloat(float max) {
        return random.nextFloat() * max;
    }

    /** A float from min up to, not including, max. */
    public float nextFloat(float min, float max) {
        // Scales a draw from [0, 1): min 2, max 6 and a draw of 0.5 give 4.
        return min + random.nextFloat() * (max - min);
    }
}
