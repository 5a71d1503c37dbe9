/*
 * Turns the helper's four-argument row callback into a two-argument abstract onItemClick, so
 * subclasses override only that.
 */
package com.jalralin.baseutils.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands clicks on a RecyclerView's rows to onItemClick; making one is enough, as it registers
 * itself through the list's ItemClickHelper (replacing any earlier listener there).
 */
public abstract class ItemClickListener {

    public ItemClickListener(RecyclerView recyclerView) {
        ItemClickHelper.from(recyclerView).setOnItemClickListener(new ItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView rv, RecyclerView.ViewHolder viewHolder, int position, View v) {
                // The RecyclerView and clicked View that the helper supplies are dropped; only the
                // holder and the position pass through.
                ItemClickListener.this.onItemClick(viewHolder, position);
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
}
