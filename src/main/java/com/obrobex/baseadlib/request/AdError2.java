/*
 * Wraps a failure message in an error object whose toString returns that message as text.
 */
package com.obrobex.baseadlib.request;

public class AdError2 {
    private String message;

    public AdError2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append("");
        return sb.toString();
    }
}
