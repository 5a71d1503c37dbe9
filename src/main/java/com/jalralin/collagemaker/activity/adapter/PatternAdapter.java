/*
 * Lists the patterns of one group as square, numbered thumbnails and highlights one of them. The
 * constructor loads the group from PatternManager and takes the thumbnail edge from the first
 * pattern's getSourceType. It then picks the starting selection. For group "G1" it uses the
 * free-layout background's gradient position, or, in collage mode, a stored preference when the
 * border style is 8. For other groups it uses the index of the pattern whose URI string equals the
 * given uri. Binding marks the selected position with a border and text colour, labels each item
 * with the prefix plus its 1-based index, and loads the image through the loader taken from
 * ActivityStack.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.imageloader.source.ActivityStack;
import com.jalralin.collagemaker.activity.imageloader.source.ImageLoaderSource;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.pattern.PatternManager;
import com.jalralin.collagemaker.pattern.PatternSource;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PatternSource> patterns = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;
    private ImageLoaderSource imageLoader;
    /**
     * -1 means no item is highlighted, since no bound position equals it.
     */
    private int selectedPosition = -1;
    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and stays in use when the group is empty,
     * because then no first pattern supplies a size.
     */
    private int itemSize = -2;
    private String prefix = "";

    public PatternAdapter(Context context, String group, Uri uri, String prefix) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        patterns = PatternManager.getPatternsByGroup(group);
        // A null result is replaced with an empty list so getItemCount and the later size checks
        // can rely on a non-null list.
        if (patterns == null) {
            patterns = new ArrayList<>();
        }
        if (patterns.size() > 0)  {
            itemSize = patterns.get(0).getSourceType();
        }
        if (!TextUtils.isEmpty(prefix))  {
            this.prefix = prefix;
        }
        Logger.log("PatternRecyclerAdapter", "mWidth = " + itemSize);
        imageLoader = ActivityStack.getImageLoaderSource();
        // group must be non-null here, because equalsIgnoreCase is called on it directly.
        if (group.equalsIgnoreCase("G1")) {
            if (context instanceof ImageFreeActivity) {
                BackgroundItem bgItem = FreeItemManager.getInstance().getBackgroundItem();
                if (bgItem.isGradientMode()) {
                    selectedPosition = bgItem.getGradientPosition();
                }
            } else {
                int CollageBorderStyle = ItemUtils.getCollageBorderStyle();
                if (CollageBorderStyle == 8) {
                    selectedPosition = AppPreferences.getPatternGradientPosition(context, ItemUtils.isCollageFlipped());
                } else {
                    // In collage mode a gradient selection is only restored when the border style
                    // is 8; any other style leaves nothing highlighted.
                    selectedPosition = -1;
                }
            }
        } else if (uri != null && patterns != null && patterns.size() > 0){
            for (PatternSource p : patterns) {
                // Patterns without a URI are skipped, and the first match by string wins; if
                // nothing matches, the selection stays -1.
                if (p.getUri() != null && TextUtils.equals(uri.toString(), p.getUri().toString())){
                    selectedPosition = patterns.indexOf(p);
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fp, parent, false);
        return new PatternHolder(view);
    }

    @Override
    public int getItemCount() {
        return patterns.size();
    }

    /**
     * Notifies the whole list so both the previously and the newly selected items are rebound with
     * the right border and colour.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Only changes the field and does not notify, so the old highlight stays on screen until items
     * are next rebound.
     */
    public void resetSelection(boolean clearSelection) {
        if(clearSelection){
            selectedPosition = -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PatternHolder patternHolder = (PatternHolder) holder;
        PatternSource pattern = patterns.get(position);
        patternHolder.imageView.setBorderSelected(position == selectedPosition);
        patternHolder.textView.setTextColor(selectedPosition == position ? context.getResources().getColor(R.color.l7) : context.getResources().getColor(R.color.k8));
        // The label is the prefix followed by the 1-based position, for example prefix "P" at
        // position 0 gives "P1".
        patternHolder.textView.setText(prefix + (position + 1));

        ViewGroup.LayoutParams vl = patternHolder.imageView.getLayoutParams();
        // Width and height both take itemSize, which keeps every thumbnail square and the same
        // size as the load request below.
        vl.height = vl.width = itemSize;
        patternHolder.imageView.setLayoutParams(vl);

        patternHolder.itemView.setTag(pattern.getUri());
        imageLoader.loadImage(pattern.getUri().toString(), patternHolder.imageView, itemSize, itemSize);
    }

    private class PatternHolder extends RecyclerView.ViewHolder {
        ImageBorderView imageView;
        TextView textView;

        PatternHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sy);
            textView = itemView.findViewById(R.id.rv);
        }
    }
}
