/*
 * Holds the title view of a type 0 settings row, kept in the row view's tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.TextView;

class OneLineViewHolder {
    TextView titleView;
}
