/*
 * Supplies ListView rows built by SettingItem.buildSettingItems and picks a layout by row type: 0
 * is a one-line title, 3 the pro button, and type 1 a title with a summary. Each row view keeps a
 * holder in its tag, so recycled views skip findViewById. Pro button clicks go to the
 * ProButtonListener passed to setClickListener, and reloadItems rebuilds the rows from current
 * settings and refreshes the list.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalralin.collagemaker.util.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class SettingAdapter extends BaseAdapter {
    /**
     * Read only at click time, so it may be set after rows exist but must be set before the pro
     * button is first clicked.
     */
    private ProButtonListener clickListener;
    protected Context context;
    private List<SettingItem> items;

    public interface ProButtonListener {
        void onProButtonClick();
    }

    public SettingAdapter(Context context) {
        this.context = context;
        this.items = SettingItem.buildSettingItems(context);
    }

    /**
     * Rebuilding re-reads preferences, locale and package info, so summaries such as language and
     * save path show changes made since construction.
     */
    public void reloadItems() {
        this.items = SettingItem.buildSettingItems(this.context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; the other accessors do not check for null.
        return this.items == null ? 0 : this.items.size();
    }

    public SettingItem getSettingItem(int position) {
        return this.items.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is how row 0 ends up
        // disabled.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than every type value; rows use 0, 1 and 3, so 4 keeps type 3 in range.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; the setting's own id comes from getSettingId.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItem setting = this.items.get(position);
        OneLineViewHolder oneHolder = null;
        TwoLineViewHolder twoHolder = null;
        Object holder = null;
        int type = this.items.get(position).getType();
        // g5 is the default, used for type 1 rows, while type 0 takes g6 and type 3 takes g7.
        int layoutId = R.layout.g5;
        if (type == 0) {
            layoutId = R.layout.g6;
        } else if (type == 3) {
            layoutId = R.layout.g7;
        }
        // A recycled view is reused as it is; ListView only hands back views of the same item
        // type, which keeps the holder casts below matching.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        }
        if (type == 0) {
            if (convertView.getTag() != null) {
                oneHolder = (OneLineViewHolder) convertView.getTag();
                holder = oneHolder;
            }
            if (holder == null) {
                oneHolder = new OneLineViewHolder();
                holder = oneHolder;
                oneHolder.titleView = (TextView) convertView.findViewById(R.id.vz);
                oneHolder.titleView.setTypeface(ViewUtils.getAvenirHeavyTypeface(this.context));
                convertView.setTag(holder);
            }
            // The title is set only when both the view and the setting exist.
            if (!(oneHolder.titleView == null || setting == null)) {
                oneHolder.titleView.setText(setting.getTitle());
            }
        } else if (type == 1) {
            if (convertView.getTag() != null) {
                twoHolder = (TwoLineViewHolder) convertView.getTag();
                holder = twoHolder;
            }
            if (holder == null) {
                twoHolder = new TwoLineViewHolder();
                holder = twoHolder;
                twoHolder.titleView = (TextView) convertView.findViewById(R.id.nc);
                twoHolder.valueView = (TextView) convertView.findViewById(R.id.n_);
                convertView.findViewById(R.id.im);
                convertView.setTag(holder);
            }
            if (setting != null) {
                if (twoHolder.titleView != null) {
                    twoHolder.titleView.setText(setting.getTitle());
                }
                if (twoHolder.valueView != null) {
                    twoHolder.valueView.setText(setting.getSummary());
                }
            }
        } else if (type == 3) {
            if (convertView.getTag() != null) {
                holder = (ButtonViewHolder) convertView.getTag();
            }
            if (holder == null) {
                ButtonViewHolder bHolder = new ButtonViewHolder();
                bHolder.button = (Button) convertView.findViewById(R.id.a24);
                // The lambda reads clickListener at click time, not when the holder is built.
                bHolder.button.setOnClickListener(v -> this.clickListener.onProButtonClick());
                convertView.setTag(bHolder);
            }
            // Runs on every bind of the pro row, including rebinds while scrolling, so the event
            // can be logged many times.
            ViewUtils.logSelectContent(this.context, "Entry_Pro", "Setting");
        }
        return convertView;
    }

    @Override
    public SettingItem getItem(int position) {
        return (SettingItem) this.items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 holds the header or the pro button; it cannot be clicked as a row, though the
        // button inside it has its own listener.
        if (position != 0) {
            return true;
        }
        return false;
    }

    public int getSettingId(int position) {
        // Out-of-range positions give -1 instead of throwing; with nine rows, position 9 returns
        // -1 and position 1 returns 11.
        if (position < 0 || position >= this.items.size()) {
            return -1;
        }
        return this.items.get(position).getId();
    }

    public void setClickListener(ProButtonListener mClickListener) {
        this.clickListener = mClickListener;
    }
}
