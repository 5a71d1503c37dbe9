/*
 * Binds the fixed TEXTS array to rows inflated from item_twitter_sticker and keeps each row's
 * index in its view tag. On a tap it reads that tag back to pick the text. The inflater and
 * listener come from AbstractImageAdapter.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Rows of hashtag text stickers; a tap hands the row's text to the listener, which adds it to
 * the picture as a text sticker (these stickers have no icon).
 */
public class TwitterStickerAdapter extends AbstractImageAdapter {
    private static final String[] TEXTS = {"#love", "#happy", "#friends", "#family", "#travel",
            "#selfie", "#tbt", "#summer", "#food", "#nofilter"};

    public TwitterStickerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_twitter_sticker, parent, false);
        // The adapter itself is every row's click listener; rows are told apart by their tag.
        view.setOnClickListener(this);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.twitter_sticker_text)).setText(TEXTS[position]);
        // Rebinding a recycled row overwrites the tag, so a tap always maps to the text the row
        // now shows.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return TEXTS.length;
    }

    @Override
    public void onClick(View v) {
        // A view without an Integer tag, or an adapter already released, ignores the tap.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.showStickerWithIcon(v, TEXTS[(Integer) v.getTag()], "");
        }
    }

    /**
     * Lets go of the panel, so no tap reaches it once its view is gone.
     */
    public void release() {
        listener = null;
    }
}
