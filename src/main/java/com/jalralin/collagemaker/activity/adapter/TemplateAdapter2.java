/*
 * Offers a strip of aspect-ratio choices for a collage and reports the chosen ratio. Each template
 * is an int[4] holding the unselected drawable, the selected drawable, the width part and the
 * height part. createTemplateList can place two special entries, 0:0 and 0:1, in front of twelve
 * fixed ratios. The starting selection is found from a ratio by findPositionByRatio. A click
 * updates the selection, rebinds all items, and calls the listener with the ratio parts only when
 * the ratio actually changed. onBindViewHolder tags each item view with its holder, so the click
 * handler set up in onCreateViewHolder can tell which position was tapped.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class TemplateAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<int[]> templates;
    /**
     * Only the one-argument constructor sets this, which puts the 0:0 entry with a visible title
     * at index 0.
     */
    private boolean hasFirstItem = false;
    private boolean hasSecondItem = false;
    private final LayoutInflater inflater;
    private int selectedIndex = 0;
    private OnRatioChangeListener listener;
    /**
     * Ratio last reported or given at construction; clicks compare against it to suppress repeated
     * callbacks.
     */
    private float currentRatio = 0.f;

    private ImageFreeActivity activity;

    /**
     * The order of entries sets the adapter positions, so findPositionByRatio and selectedIndex
     * depend on it.
     */
    private ArrayList<int[]> createTemplateList() {
        ArrayList<int[]> list = new ArrayList<>();
        if (hasFirstItem) {
            // 0f / 0f is NaN, and NaN never compares equal, so findPositionByRatio can never
            // select this entry by ratio.
            list.add(new int[]{R.drawable.fz, R.drawable.g0, 0, 0});
        }
        if (hasSecondItem) {
            // 0f / 1f is 0.0, so a starting ratio of 0 selects this entry when it is present.
            list.add(new int[]{R.drawable.a10, R.drawable.a11, 0, 1});
        }
        list.add(new int[]{R.drawable.a5f, R.drawable.a5g, 1, 1});
        list.add(new int[]{R.drawable.a5r, R.drawable.a5s, 4, 5});
        list.add(new int[]{R.drawable.a5t, R.drawable.a5u, 5, 4});
        list.add(new int[]{R.drawable.a5n, R.drawable.a5o, 3, 4});
        list.add(new int[]{R.drawable.a5p, R.drawable.a5q, 4, 3});
        list.add(new int[]{R.drawable.a5j, R.drawable.a5k, 2, 3});
        list.add(new int[]{R.drawable.a5l, R.drawable.a5m, 3, 2});
        list.add(new int[]{R.drawable.a5v, R.drawable.a5w, 9, 16});
        list.add(new int[]{R.drawable.a5d, R.drawable.a5e, 16, 9});
        list.add(new int[]{R.drawable.a5h, R.drawable.a5i, 1, 2});
        list.add(new int[]{R.drawable.a5x, R.drawable.a5y, 27, 10});
        list.add(new int[]{R.drawable.a5z, R.drawable.a60, 2, 1});

        return list;
    }

    /**
     * selectedIndex keeps its default 0 here, so the leading 0:0 entry starts highlighted.
     */
    public TemplateAdapter2(Context context) {
        this.context = context;
        this.hasFirstItem = true;
        this.inflater = LayoutInflater.from(context);
        templates = createTemplateList();
    }

    public TemplateAdapter2(Context context, float ratio, boolean hasSecondItem, ImageFreeActivity activity) {
        this.context = context;
        this.hasSecondItem = hasSecondItem;
        this.currentRatio = ratio;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        templates = createTemplateList();
        // Must run after templates is built, since the lookup walks that list.
        selectedIndex = findPositionByRatio(ratio);

    }

    public TemplateAdapter2(Context context, float ratio) {
        this.context = context;
        this.hasFirstItem = false;
        this.currentRatio = ratio;
        this.inflater = LayoutInflater.from(context);
        templates = createTemplateList();
        selectedIndex = findPositionByRatio(ratio);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fs, parent, false);

        view.setOnClickListener(v -> {
            // Clicks are ignored while the grid manager is loading or the activity reports it is
            // busy, so the selection cannot change mid-load.
            if (PhotoGridManager.getInstance(context).isLoading() || (activity != null && activity.isBusy())) {
                Logger.log("CollageTemplatesAdapter", "Click when isLoading");
                return;
            }

            // The holder comes from the item view's tag, which onBindViewHolder sets, and
            // getLayoutPosition gives the tapped row.
            selectedIndex = ((TemplateHolder) v.getTag()).getLayoutPosition();
            notifyDataSetChanged();

            int[] tpl = templates.get(selectedIndex);
            if (listener != null) {
                // The highlight has already moved; the callback is skipped when the tapped ratio
                // equals the current one by exact float comparison, and without a listener
                // currentRatio is never updated.
                if (currentRatio == (float) tpl[2] / (float) tpl[3]) {
                    return;
                }
                // For example, the 4:5 entry stores 4f / 5f = 0.8.
                currentRatio = (float) tpl[2] / (float) tpl[3];
                listener.onRatioChanged(tpl[2], tpl[3]);
            }
        });
        TemplateHolder vh = new TemplateHolder(view);
        return vh;
    }

    /**
     * Returns -1 when the collage is flipped and in mode 7, so nothing is highlighted; with no
     * match the loop ends at templates.size(), which also highlights nothing. For example, 0.75
     * without the special entries stops at index 3, the 3:4 entry.
     */
    private int findPositionByRatio(float currentRatio) {
        int position = 0;
        if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()){
            return -1;
        }
        for (int[] tpl : templates) {
            if (currentRatio == (float) tpl[2] / (float) tpl[3]) {
                break;
            }
            position++;
        }
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] tp = templates.get(position);
        TemplateHolder vh = (TemplateHolder) holder;
        vh.imageView.setTag(tp);
        // Index 1 holds the selected-state drawable and index 0 the normal one.
        vh.imageView.setImageResource(selectedIndex == position ? tp[1] : tp[0]);
        // The title view is shown only for the leading special entry, and its colour follows the
        // selection.
        if (hasFirstItem && position == 0) {
            ViewUtils.setVisibleOrGone(vh.titleView, true);
            ViewUtils.setAvenirHeavyFont(context, vh.titleView);
            vh.titleView.setTextColor(context.getResources().getColor(selectedIndex == position ? R.color.l7 : R.color.d6));
        } else {
            ViewUtils.setVisibleOrGone(vh.titleView, false);
        }

        // The click listener reads this tag to find the holder, so it must be set on every bind.
        vh.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public interface OnRatioChangeListener {
        /**
         * r and r2 are the width and height parts of the tapped template, for example 16 and 9.
         */
        void onRatioChanged(int r, int r2);
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
        this.listener = listener;
    }

    public static class TemplateHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imageView;
        TextView titleView;

        public TemplateHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.h8);
            titleView = itemView.findViewById(R.id.a2a);
        }
    }
}
