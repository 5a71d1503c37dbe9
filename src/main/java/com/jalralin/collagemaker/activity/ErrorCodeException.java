/*
 * Checked exception whose message joins code and text, so code 3 with "timeout" gives "Error
 * occurred: 3 /errMsg:timeout".
 */
package com.jalralin.collagemaker.activity;

public class ErrorCodeException extends Exception {
    public ErrorCodeException(final int code, final String errMsg) {
        super("Error occurred: " + code + " /errMsg:" + errMsg);
    }
}
