/*
 * Argument object with no state of its own; its mode is always -1.
 */
package com.jalralin.collagemaker.args;

public class DefaultArgs extends BaseArgs {

    public DefaultArgs() {}
}
