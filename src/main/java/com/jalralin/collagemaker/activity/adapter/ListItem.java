/*
 * Value object with an id, a row type and a title, all fixed at construction; the title field
 * starts empty but the constructor sets it to whatever is passed, null included.
 */
package com.jalralin.collagemaker.activity.adapter;

public class ListItem {
    private int id;
    private String title = "";
    private int type;

    public ListItem(int id, int type, String title, String summary) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }
}
