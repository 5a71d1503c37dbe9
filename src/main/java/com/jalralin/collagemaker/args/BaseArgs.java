/*
 * Abstract base for argument objects: each carries an integer mode and its own Bundle of extras
 * for subclasses to fill.
 */
package com.jalralin.collagemaker.args;

import android.os.Bundle;

public abstract class BaseArgs {

    /**
     * Stays -1 unless a subclass passes or assigns a mode.
     */
    protected int mode = -1;
    protected Bundle extras = new Bundle();

    public BaseArgs() {}

    public BaseArgs(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
