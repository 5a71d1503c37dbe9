/*
 * Standalone argument type built from an index; it does not extend BaseArgs.
 */
package com.jalralin.collagemaker.args;

public class IndexArgs {

    public IndexArgs(int index) {}
}
