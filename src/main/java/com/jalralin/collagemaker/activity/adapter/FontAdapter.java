/*
 * Builds the list of selectable fonts and shows each one as a TextView drawn in its own typeface,
 * with one selected index highlighted. The list sits in a static field that every instance and the
 * static getFont share, so constructing or refreshing any adapter rebuilds it for all of them.
 * loadFonts fills it in a fixed order: user files, built-in defaults, store font packs, then fonts
 * bundled with template text. That order decides every position. Each entry pairs a display label
 * with a path or file name, which onBindViewHolder passes to FontUtils.getTypeface and
 * selectByPath matches by suffix.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.collagemaker.appdata.StorageDirs;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.store.items.TextItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries are (label, path) pairs; selectedPosition, getFont and the RecyclerView positions
     * all index this one list.
     */
    private static List<Pair<String, String>> fonts;
    private static final List<Pair<String, String>> defaultFonts;

    /**
     * Starts at 0, the first user font if one exists and otherwise the first default.
     */
    private int selectedPosition = 0;

    static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public FontViewHolder(TextView view) {
            super(view);
            label = view;
        }
    }

    private Context context;

    static {
        fonts = new ArrayList<>();
        defaultFonts = new ArrayList<>();
        defaultFonts.add(new Pair<>("Roboto-Medium", "Roboto-Medium.ttf"));
        defaultFonts.add(new Pair<>("PermanentMarker", "PermanentMarker.ttf"));
        defaultFonts.add(new Pair<>("BEBAS", "BEBAS.ttf"));
        defaultFonts.add(new Pair<>("Aileron", "Aileron.otf"));
        defaultFonts.add(new Pair<>("Roboto-Thin", "Roboto-Thin.ttf"));
        defaultFonts.add(new Pair<>("CaviarDreams", "CaviarDreams.ttf"));
        defaultFonts.add(new Pair<>("Aleo", "Aleo-Regular.otf"));
        defaultFonts.add(new Pair<>("AmaticSC", "AmaticSC-Regular.ttf"));
        defaultFonts.add(new Pair<>("Daniel", "danielbd.ttf"));
        defaultFonts.add(new Pair<>("SEASRN", "SEASRN.ttf"));
        defaultFonts.add(new Pair<>("AlexBrush", "AlexBrush-Regular.ttf"));
        defaultFonts.add(new Pair<>("PUSAB", "PUSAB.otf"));
        defaultFonts.add(new Pair<>("Lobster", "Lobster_1.3.otf"));
        defaultFonts.add(new Pair<>("Blackout-2am", "Blackout-2am.ttf"));
        defaultFonts.add(new Pair<>("Blackout-Midnight", "Blackout-Midnight.ttf"));
        defaultFonts.add(new Pair<>("Roboto-Regular", "Roboto-Regular.ttf"));
        defaultFonts.add(new Pair<>("RobotoCondensed", "RobotoCondensed-Regular.ttf"));
        defaultFonts.add(new Pair<>("Avenir Heavy", "Avenir Heavy.otf"));
    }

    public FontAdapter(Context context) {
        this.context = context;
        this.loadFonts();
    }

    private void loadFonts() {
        // Clearing first lets refresh call this repeatedly without duplicating entries.
        fonts.clear();
        // 导入用户手动添加的自定义字体
        String userFontsDir = AppStorage.getFontDir("Custom");
        File userFontsDirFile = new File(userFontsDir);
        // A missing directory or a null list() just means no user fonts, and only names ending in
        // .ttf or .otf are kept.
        if (userFontsDirFile.exists() && userFontsDirFile.isDirectory()) {
            String[] files = userFontsDirFile.list();
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (file.endsWith(".ttf") ||
                            file.endsWith(".otf")) {
                        // Stores the full path, e.g. MyFont.ttf becomes userFontsDir +
                        // "/MyFont.ttf"; the label comes from c_2.fontLabel.
                        fonts.add(new Pair<>(c_2.fontLabel(file), LayoutInflaterUtils.concat(userFontsDir, "/", file)));
                    }
                }
            }
        }

        // 添加默认字体
        fonts.addAll(defaultFonts);

        // Store font packs come after the defaults, labelled with the title of the SaleText that
        // c_2.a returns.
        List<TemplatePackItem> fontPacks = CloudStoreManager.getInstance().getVisibleFonts();
        for (TemplatePackItem pack : fontPacks) {
            SaleText saleText = c_2.a((StoreItem) pack);
            fonts.add(new Pair<>(saleText.title, c_2.fontPath(pack)));
        }
        //get text title include frame text view
        List<CollagePackItem> templates = CloudStoreManager.getInstance().getVisibleTemplates();
        List<String> titleFontNames = new ArrayList<>();
        // Template fonts are looked for at rootDir + "/.frame/" + packageName + "/" + font.
        final String frameTtf = new StringBuilder()
                .append(StorageDirs.rootDir)
                .append("/.frame/").toString();
        for (CollagePackItem pack : templates) {
            if (pack.textItems == null) {
                continue;
            }
            for (TextItem textItem : pack.textItems) {
                // Deduplicates by font file name across packs, so the same name in a later pack is
                // skipped even though its path differs. A name is recorded only once its file is
                // found, so a later pack can still supply a font an earlier pack lacked.
                if (textItem.font != null && !titleFontNames.contains(textItem.font)) {
                    if (FileUtils.fileExists( new StringBuilder()
                            .append(frameTtf)
                            .append(pack.packageName)
                            .append("/")
                            .append(textItem.font).toString())) {
                        fonts.add(new Pair<>(c_2.fontLabel(textItem.font), new StringBuilder()
                                .append(frameTtf)
                                .append(pack.packageName)
                                .append("/")
                                .append(textItem.font).toString()));
                        titleFontNames.add(textItem.font);
                    }
                }
            }
        }
    }

    /**
     * Inserts at index 0, which shifts every existing entry down by one, and selects it; filename
     * is stored as the path unchanged.
     */
    public void addCustomFont(String filename) {
        fonts.add(0, new Pair<>(c_2.fontLabel(filename), filename));
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        TextView buttonItem = new TextView(context);
        buttonItem.setClickable(true);
        buttonItem.setBackgroundResource(R.drawable.bb);

        return new FontViewHolder(buttonItem);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * selectedPosition is kept as a plain index, so if entries before it appear or vanish it
     * points to a different font.
     */
    public void refresh() {
        loadFonts();
        notifyDataSetChanged();
    }

    /**
     * Clamps only from above: with 5 fonts, position 9 returns index 4. Reads the shared list as
     * last loaded by any instance.
     */
    public static Pair<String, String> getFont(int position) {
        int correctPosition = Math.min(position, fonts.size() - 1);
        return fonts.get(correctPosition);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair<String, String> font = fonts.get(position);
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        fontViewHolder.label.setText(font.first);
        fontViewHolder.label.setGravity(Gravity.CENTER);
        Typeface typeface = FontUtils.getTypeface(context, font.second);
        if (typeface != null) {
            fontViewHolder.label.setTypeface(typeface);
            fontViewHolder.label.setVisibility(View.VISIBLE);
        } else {
            // A row whose typeface cannot be loaded is hidden; a recycled view is made visible
            // again when bound to a row whose typeface loads.
            fontViewHolder.label.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            LayoutInflaterUtils.setTextColor(context, R.color.cg, fontViewHolder.label);
        } else {
            LayoutInflaterUtils.setTextColor(context,
                    R.color.l7,
                    fontViewHolder.label);
        }
        // Views are created bare in onCreateViewHolder, so size and layout are set on each bind:
        // full parent width, 47 dp height converted to pixels, and 24 sp text.
        fontViewHolder.label.setBackgroundResource(R.drawable.bb);
        fontViewHolder.label.setTextSize(24.0f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(context, 47));
        fontViewHolder.label.setLayoutParams(params);
    }

    /**
     * The first entry whose path ends with the argument wins, so "BEBAS.ttf" selects the default
     * entry unless a user file of that name comes earlier. With no match, the selection and the
     * display stay unchanged.
     */
    public void selectByPath(String path) {
        for (int i = 0; i < fonts.size(); i++) {
            String fontPath = fonts.get(i).second;
            if (fontPath.endsWith(path)) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }


}
