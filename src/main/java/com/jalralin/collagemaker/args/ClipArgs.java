/*
 * Argument object pairing a mode with an enabled switch; the isMode checks compare the stored mode
 * with the literal values 1, 2 and 4.
 */
package com.jalralin.collagemaker.args;

public class ClipArgs extends BaseArgs {

    private boolean enabled;

    public ClipArgs(int mode) {
        super(mode);
    }

    public ClipArgs(int mode, boolean enabled) {
        // The base no-argument constructor runs first and sets mode to -1, so this assignment is
        // what replaces it.
        this.mode = mode;
        this.enabled = enabled;
    }

    public boolean isModeOne() {
        return mode == 1;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeFour() {
        return mode == 4;
    }
}
