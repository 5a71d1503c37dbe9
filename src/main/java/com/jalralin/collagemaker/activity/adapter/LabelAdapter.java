/*
 * Supplies an endlessly scrolling strip of icon-and-caption labels. The constructor builds a fixed
 * list of seven drawable and string pairs, and some strings appear twice. getItemCount reports
 * Integer.MAX_VALUE, and onBindViewHolder wraps the position with a modulo, so the seven labels
 * repeat in order. Each caption is passed through toConvertUpperCase before it is shown.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class LabelAdapter extends RecyclerView.Adapter {

    private List<Pair<Integer, String>> labels = new ArrayList<>();

    public LabelAdapter(Context context) {
        labels.add(new Pair<Integer, String>(R.drawable.a57, context.getString(R.string.lj)));
        labels.add(new Pair<Integer, String>(R.drawable.a58, context.getString(R.string.lg)));
        labels.add(new Pair<Integer, String>(R.drawable.a59, context.getString(R.string.lh)));
        labels.add(new Pair<Integer, String>(R.drawable.a5_, context.getString(R.string.ll)));
        labels.add(new Pair<Integer, String>(R.drawable.a5a, context.getString(R.string.le)));
        labels.add(new Pair<Integer, String>(R.drawable.a5b, context.getString(R.string.lj)));
        labels.add(new Pair<Integer, String>(R.drawable.a5c, context.getString(R.string.lh)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fInflate = LayoutInflaterUtils.inflate(parent, R.layout.e0, parent, false);
        return new LabelHolder(fInflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelHolder labelHolder = (LabelHolder) holder;
        // The modulo maps any scroll position onto the seven labels, for example position 10 gives
        // 10 % 7 = 3, the fourth pair.
        Pair<Integer, String> label = labels.get(position % labels.size());
        labelHolder.imageView.setImageResource(label.first);
        labelHolder.textView.setText(toConvertUpperCase(label.second));
    }

    /**
     * Capitalises the first character of each newline-separated line and lowercases the rest, so
     * "HELLO\nworld" becomes "Hello\nWorld"; null or empty input is returned unchanged.
     */
    private String toConvertUpperCase(String srcText) {
        if (TextUtils.isEmpty(srcText)) {
            return srcText;
        }
        // An empty line between two newlines, as in "a\n\nb", makes substring(0, 1) throw; the
        // catch then falls through and the text is shown unconverted.
        try {
            if (!srcText.contains("\n")) {
                return srcText.substring(0, 1).toUpperCase() + srcText.substring(1).toLowerCase();
            } else {
                String[] words = srcText.split("\n");
                StringBuilder textLabel = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    String word = words[i];
                    textLabel.append(word.substring(0, 1).toUpperCase())
                            .append(word.substring(1).toLowerCase());
                    if (i != (words.length - 1)) {
                        textLabel.append("\n");
                    }
                }
                return textLabel.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcText;
    }

    @Override
    public int getItemCount() {
        // Gives a practically endless list; it only works because binding wraps the position with
        // a modulo instead of indexing labels directly.
        return Integer.MAX_VALUE;
    }

    class LabelHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        TextView textView;

        LabelHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.mt);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
