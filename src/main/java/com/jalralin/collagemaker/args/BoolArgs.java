/*
 * Wraps one public boolean flag; mode stays at the base default of -1.
 */
package com.jalralin.collagemaker.args;

public class BoolArgs extends BaseArgs {

    public boolean flag;

    public BoolArgs(boolean flag) {
        this.flag = flag;
    }

    public BoolArgs() {}
}
