/*
 * Adapts a list of AppDataItem entries into text rows for a list view. Rows are inflated only when
 * no recycled view is given, and the row's TextView is cached in a RowHolder kept as the view's
 * tag. The label comes from the item's name or the last segment of its path.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.AppDataItem;

import java.io.File;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FileListAdapter extends BaseAdapter {
    private Context context;
    private List<AppDataItem> items;
    private LayoutInflater inflater;

    public FileListAdapter(Context context, List<AppDataItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bq, null);
            holder = new RowHolder();
            holder.label = (TextView) convertView
                    .findViewById(R.id.text);
            // The 25sp text size is set only on screens with density 1, width 800 and height 1280
            // or 1184. It is applied only when a row is first inflated, so a recycled row keeps
            // the size it got then.
            if (context.getResources().getDisplayMetrics().density == 1
                    && (context.getResources().getDisplayMetrics().heightPixels == 1280 || context.getResources().getDisplayMetrics().heightPixels == 1184)
                    && context.getResources().getDisplayMetrics().widthPixels == 800) {
                holder.label.setTextSize(25f);
            }
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // File is used only to take the last path segment, so nothing is read from disk; a path of
        // /sdcard/DCIM/a.jpg shows as a.jpg.
        File file = new File(items.get(position).path);
        // The names b1 and backupParent mark special entries that get fixed labels instead of a
        // file name.
        if (items.get(position).name.equals("b1")) {
            holder.label.setText("Return to the root directory..");
        } else if (items.get(position).name.equals("backupParent")) {
            holder.label.setText(R.string.kp);
        } else {
            holder.label.setText(file.getName());
        }

        return convertView;
    }

    private class RowHolder {
        private TextView label;
    }
}
