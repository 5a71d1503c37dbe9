/*
 * Declares an empty public marker class with no fields or methods.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

public class GraphicsItemMarker {
}
