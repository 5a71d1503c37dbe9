/*
 * Shows the template thumbnails for one photo count, taken from ImageLayoutUtils.TEMPLATE_IDS, and
 * lets the user pick one. Each entry is a drawable id that serves as the thumbnail, the saved
 * preference value and the key for layout points. A click is ignored while PhotoGridManager is
 * loading. Otherwise it moves the highlight, and when the chosen id differs from the one saved for
 * the current collage image count, it saves the new id, hides its new mark and passes the layout
 * points and shape flag to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.appdata.ShapeLayouts;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int position, PointF[][] pointFS, boolean hasLayouts);
    }

    private Context context;
    private OnTemplateSelectedListener listener;
    /**
     * Drawable ids of the templates for the current photo count; position n shows layouts[n].
     */
    private Integer[] layouts;
    private final LayoutInflater inflater;
    private int selectedIndex = 0;

    /**
     * @param context     Context
     * @param photoSize   Number of photos in a template
     * @param selectedIdx First selected position
     */
    public TemplateAdapter(Context context, int photoSize, int selectedIdx) {
        super();

        if (photoSize < 0 || photoSize > 18) {
            throw new IllegalArgumentException("photo count can only be more than 0 and less than 18!");
        }

        this.context = context;
        inflater = LayoutInflater.from(this.context);

        DimensionUtils.dpToPx(context, 52);
        // photoSize indexes TEMPLATE_IDS directly, so it must be a valid row of that table.
        layouts = ImageLayoutUtils.TEMPLATE_IDS[photoSize];
        selectedIndex = selectedIdx;
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.fr, parent, false);

        TemplateViewHolder viewHolder = new TemplateViewHolder(root);

        root.setOnClickListener(v -> {
            if (PhotoGridManager.getInstance(context).isLoading()) {
                Logger.log("CollageTemplatesAdapter", "Click when isLoading");
                return;
            }

            // The holder comes from the row's tag, which onBindViewHolder sets, and gives the
            // row's current position.
            TemplateViewHolder holder = (TemplateViewHolder) v.getTag();
            // The highlight moves even when there is no listener or the template has not changed.
            selectedIndex = holder.getLayoutPosition();
            notifyDataSetChanged();

            int oldId = AppPreferences.getTemplateDrawableId(context,
                    ItemUtils.getCollageImageCount());
            // The saved id is kept per collage image count, so clicking the current template again
            // only redraws.
            if (listener != null && layouts[selectedIndex] != oldId) {
                int drawableId = layouts[selectedIndex];
                AppPreferences.setTemplateDrawableId(context,
                        ItemUtils.getCollageImageCount(), drawableId);
                // The mark is hidden on screen, and the preference for this template id is
                // switched off.
                if (ViewUtils.isViewShown(viewHolder.newMark)) {
                    ViewUtils.setVisibleOrGone(viewHolder.newMark, false);
                    AppPreferences.setEnableShowLayoutNewMark(context, drawableId, false);
                }
                listener.onTemplateSelected(selectedIndex, ImageLayoutUtils.getLayoutPoints(drawableId),
                        ShapeLayouts.hasLayouts(drawableId));
            }
        });
        return viewHolder;
    }

    /**
     * Unlike setPhotoCount, this does not redraw, so callers must notify the adapter themselves.
     */
    public void setSelectedIndex(int selected) {
        selectedIndex = selected;
    }

    public void setPhotoCount(int count) {
        // count indexes TEMPLATE_IDS directly, the same way as photoSize in the constructor.
        layouts = ImageLayoutUtils.TEMPLATE_IDS[count];
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int layoutIcon = layouts[position];
        TemplateViewHolder holder = (TemplateViewHolder) viewHolder;

        holder.thumbnail.setTag(layoutIcon);
        holder.thumbnail.setImageResource(layoutIcon);
        int colorNormal = Color.rgb(255, 255, 255);
        int colorHighlight = Color.rgb(85, 85, 85);
        // The selected template is tinted white (255,255,255) and all others dark grey (85,85,85).
        holder.thumbnail.setColorFilter(selectedIndex == position ? colorNormal : colorHighlight);

        // The new mark shows when the preference "EnableShowLayoutNewMark" followed by the
        // drawable id is true; a missing key counts as false.
        ViewUtils.setVisibleOrGone(holder.newMark, AppPreferences.getPreferences(context).
                getBoolean("EnableShowLayoutNewMark" + layoutIcon, false));

        // Stores the holder on its root so the click listener can find the row's current position.
        holder.root.setTag(viewHolder);
    }

    @Override
    public int getItemCount() {
        return layouts.length;
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        AppCompatImageView dimOverlay;
        AppCompatImageView newMark;
        View root;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            thumbnail = itemView.findViewById(R.id.h8);
            dimOverlay = itemView.findViewById(R.id.ks);
            newMark = itemView.findViewById(R.id.s1);
            // The overlay view is optional in the layout; when it is present, it is drawn at 25%
            // opacity.
            if (dimOverlay != null) {
                dimOverlay.setAlpha(0.25f);
            }
        }
    }
}
