/*
 * A ViewHolder that only wraps the given item view and adds no fields or behaviour.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
