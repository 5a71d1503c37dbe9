/*
 * Plain state for one mask entry; selected starts false and visible starts true.
 */
package com.jalralin.collagemaker.callback;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem2;

public class MaskItem {

    public String name;
    public String title;
    public boolean selected;
    public boolean visible = true;

    public GraphicItem2 graphicItem;
}
