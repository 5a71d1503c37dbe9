/*
 * Holds the pro button of a type 3 settings row, kept in the row view's tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.widget.Button;

class ButtonViewHolder {
    Button button;
}
