/*
 * Static registry of background patterns. A static block builds a fixed, ordered list of 23
 * gradient patterns, and reloadGroups rebuilds the group list from six built-in groups followed by
 * one group per visible store pack, reading each pack's pattern file names from an info.json array
 * in its background directory into a cache keyed by group key. getPatternsByGroup answers "G1"
 * from the gradient list and any other key from that cache, so store groups only resolve after
 * reloadGroups has run. All state is held in static fields, and callers of getGroups and
 * getGradients receive the live lists.
 */
package com.jalralin.collagemaker.pattern;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.PackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import common.app.base.util.LayoutInflaterUtils;
import photocollage.photoeditor.photocollageeditos.R;

public class PatternManager {

    /**
     * Final and filled once; list position is the index that getGradient accepts.
     */
    private static final List<PatternSource> gradients = new ArrayList<>();
    private static List<PatternGroup> groups;
    private static List<PatternGroup> storeGroups;
    /**
     * Maps a store group key to its pattern list; built-in keys other than G1 never get an entry,
     * so they resolve to null.
     */
    private static Map<String, List<PatternSource>> cachedPatterns;

    static {
        // Each entry comes from GradientPatternFactory, which is why getGradient can cast every
        // element to GradientPattern.
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_01, Orientation.BL_TR,
                new int[]{Color.parseColor("#EAF599"), Color.parseColor("#7BF6F5")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_02, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#63C1FE"), Color.parseColor("#FBC1F2")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_03, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#6FE9D3"), Color.parseColor("#9082E6")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_04, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#FED3FE"), Color.parseColor("#FBCBBF")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_05, Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#9DF1EC"), Color.parseColor("#4ACBC3")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_06, Orientation.TL_BR,
                new int[]{Color.parseColor("#FFB983"), Color.parseColor("#FE6DE5")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_07, Orientation.TL_BR,
                new int[]{Color.parseColor("#C9FEBE"), Color.parseColor("#FEADBA")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_08, Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FA7491"), Color.parseColor("#FF9A88")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_09, Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FD7096"), Color.parseColor("#FEE331")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_10, Orientation.TL_BR,
                new int[]{Color.parseColor("#00A9C1"), Color.parseColor("#E6F97E")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_11, Orientation.TL_BR,
                new int[]{Color.parseColor("#19D2E5"), Color.parseColor("#4326CA")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_12, Orientation.TL_BR,
                new int[]{Color.parseColor("#FCAC39"), Color.parseColor("#FF4A86")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_13, Orientation.TL_BR,
                new int[]{Color.parseColor("#FECF08"), Color.parseColor("#FE18BD")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_14, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#31D9FF"), Color.parseColor("#F08887"), Color.parseColor("#FF5E4F")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_15, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#42C14A"), Color.parseColor("#00AB81"), Color.parseColor("#003B8E")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_16, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#004ABF"), Color.parseColor("#CB33A5"), Color.parseColor("#F76061")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_17, Orientation.BL_TR,
                new int[]{Color.parseColor("#9BEFE1"), Color.parseColor("#4925F4")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_18, Orientation.BL_TR,
                new int[]{Color.parseColor("#FF7BF5"), Color.parseColor("#5A86FF")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_19, Orientation.TL_BR,
                new int[]{Color.parseColor("#FAC8FC"), Color.parseColor("#D100E0")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_20, Orientation.TL_BR,
                new int[]{Color.parseColor("#36D08E"), Color.parseColor("#C8E077"), Color.parseColor("#FF54CE")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_21, Orientation.TL_BR,
                new int[]{Color.parseColor("#8977EB"), Color.parseColor("#35F4FB"), Color.parseColor("#F5FE7E")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_22, Orientation.TL_BR,
                new int[]{Color.parseColor("#634EF4"), Color.parseColor("#EBC7FA"), Color.parseColor("#5FE9C9")}));
        gradients.add(GradientPatternFactory.create(R.drawable.pattern_gradient_23, Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#6DCDD0"), Color.parseColor("#BDD7B9"), Color.parseColor("#FFA86D")}));

        // Empty until reloadGroups is called; the same list objects are reused and cleared on
        // every reload.
        groups = new ArrayList<>();
        storeGroups = new ArrayList<>();
        cachedPatterns = new HashMap<>();
    }

    /**
     * Read from resources on each call rather than cached.
     */
    public static int getThumbSize() {
        return CollageMakerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.fl);
    }

    /**
     * Returns the live list, which a later reloadGroups clears and refills in place.
     */
    public static List<PatternGroup> getGroups() {
        return groups;
    }

    public static List<PatternSource> getGradients() {
        return gradients;
    }

    /**
     * Clearing all three collections first keeps repeated calls from piling up duplicate groups or
     * stale cache entries.
     */
    public static void reloadGroups() {
        groups.clear();
        storeGroups.clear();
        // With the (thumb, key) argument order, this group's key is "Store" and its thumb "S"; the
        // two "C" groups differ by their keys "Custom" and "Color".
        storeGroups.add(new PatternGroup("S", "Store", R.string.j5,
                R.drawable.a1g));
        storeGroups.add(new PatternGroup("C", "Custom", R.string.dg,
                R.drawable.a1h));
        storeGroups.add(new PatternGroup("B", "Blur", R.string.bk,
                R.drawable.a05));
        storeGroups.add(new PatternGroup("W", "White", R.string.qx,
                R.drawable.b2));
        storeGroups.add(new PatternGroup("C", "Color", R.string.ce,
                R.drawable.a01));
        // Key "G1" matches the case in getPatternsByGroup that returns the gradient list.
        storeGroups.add(new PatternGroup("G", "G1", R.string.fw, R.drawable.a02));
        // Built-in groups always come first in the list, in this order, ahead of any store packs.
        groups.addAll(storeGroups);
        cachedPatterns.clear();
        List<PackItem> list;
        try {
            // The visible packs are copied into a new list, so the loop walks a snapshot taken at
            // this point.
            list = new ArrayList<>(CloudStoreManager.getInstance().getVisibleBgs());
        } catch (Exception e) {
            list = new ArrayList<>(CloudStoreManager.getInstance().getVisibleBgs());
            e.printStackTrace();
        }
        // Every pack gets a group, even when its info.json is missing or unreadable; it then maps
        // to an empty list.
        for (PackItem packItem : list) {
            PatternGroup patternGroup = new PatternGroup(packItem);
            groups.add(patternGroup);

            // A fresh list per pack, so groups never share pattern lists.
            List<PatternSource> patternList = new ArrayList<>();
            String name = AppStorage.getBgDir(patternGroup.key);
            // For a background directory D the index file is D/info.json, holding a JSON array of
            // file names.
            File index = new File(LayoutInflaterUtils.concat(name, "/info.json"));
            if (index.exists()) {
                String jsonStr = androidx.core.app.c_2.readText(index, "utf-8");
                // A null read leaves the pack with an empty pattern list.
                if (jsonStr != null) {
                    try {
                        JSONArray array = new JSONArray(jsonStr);
                        int arrayLen = array.length();
                        for (int j = 0; j < arrayLen; j++) {
                            // Example: with directory D and the array ["a.png","b.png"], this
                            // yields the Uris D/a.png and D/b.png, in array order.
                            String fileName = name + "/" + array.getString(j);
                            DefaultPattern patternFile = new DefaultPattern();
                            patternFile.mUri = Uri.parse(fileName);
                            patternList.add(patternFile);
                        }
                    } catch (Exception e) {
                        Logger.error("PatternHandler", "addCloudBackground e: " + e);
                        e.printStackTrace();
                    }
                }
            }
            // If two packs share a package name, the later list replaces the earlier in the cache
            // while both groups stay in the list.
            cachedPatterns.put(patternGroup.key, patternList);
        }
    }

    /**
     * Returns null outside 0 to size minus one; with the 23 built-in gradients, index 0 is the
     * first and 23 gives null.
     */
    public static GradientPattern getGradient(int index) {
        if (index >= 0 && index < gradients.size()) {
            return (GradientPattern) gradients.get(index);
        }
        return null;
    }

    /**
     * A null key throws, since the switch on a String calls hashCode on it.
     */
    public static List<PatternSource> getPatternsByGroup(String key) {
        switch (key) {
            case "G1":
                return gradients;
        }

        // Returns null for keys never cached, such as the built-in "Store" or "Blur" groups, or
        // any key before reloadGroups runs.
        return cachedPatterns.get(key);
    }
}
