/*
 * Holds the title and summary views of a type 1 settings row, kept in the row view's tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.TextView;

class TwoLineViewHolder {
    TextView titleView;
    TextView valueView;
}
