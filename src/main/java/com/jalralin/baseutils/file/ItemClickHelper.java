/*
 * Attaches a click callback to each item view of a RecyclerView. One helper is kept per
 * RecyclerView as a view tag under R.id.n9, so from returns the same instance on later calls. Each
 * child that attaches gets the shared click listener, which finds the view's ViewHolder and
 * adapter position before calling the registered ItemClickListener.
 */
package com.jalralin.baseutils.file;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import photocollage.photoeditor.photocollageeditos.R;

public class ItemClickHelper {
    private final RecyclerView recyclerView;
    private ItemClickHelper.ItemClickListener onItemClickListener;
    private ItemClickHelper.ItemClickConfig config;

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.n9, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * The constructor stores the tag, so repeated calls don't stack more attach listeners.
     */
    public static ItemClickHelper from(RecyclerView view) {
        ItemClickHelper helper = (ItemClickHelper) view.getTag(R.id.n9);
        if (helper == null) {
            helper = new ItemClickHelper(view);
        }
        return helper;
    }

    public ItemClickHelper setOnItemClickListener(ItemClickHelper.ItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    private View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating.
                onItemClickListener.onItemClick(recyclerView, viewHolder, viewHolder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Children are wired only when they attach. Views already on screen when the listener
            // is set get no click listener until they attach again.
            if (onItemClickListener != null) {
                view.setOnClickListener(childClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v);
    }

    public interface ItemClickConfig {

    }
}
