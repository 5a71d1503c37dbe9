/*
 * Argument object holding only a mode; the no-argument constructor leaves it at -1.
 */
package com.jalralin.collagemaker.args;

public class IntArgs extends BaseArgs {

    public IntArgs(int mode) {
        super(mode);
    }

    public IntArgs() {

    }
}
