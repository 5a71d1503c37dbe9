/*
 * Pattern backed by a file Uri assigned by PatternManager; its source type is the current
 * thumbnail size in pixels.
 */
package com.jalralin.collagemaker.pattern;

public class DefaultPattern extends PatternSource {

    @Override
    public int getSourceType() {
        return PatternManager.getThumbSize();
    }
}
