/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.jalralin.collagemaker.activity.callback;

public interface Marker {
}
