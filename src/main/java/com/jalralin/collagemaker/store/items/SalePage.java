/*
 * Parses a store sale page: a header image with its size, preview images paired with sizes,
 * display strings, and a map of per-key texts. Image URLs go through StoreItem.resolveUrl. Sizes
 * are parsed by parseSize from two comma-separated integers, falling back to -1 by -1. The pack
 * parsers and StoreConfig call fromJson with an optional salePage object and store null when it is
 * absent.
 */
package com.jalralin.collagemaker.store.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.util.Pair;

import com.jalralin.baseutils.geometry.ImageSize;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalePage {
    public static final String KEY_PACKAGE_SIZE = "packageSize";
    private static final String HEAD_IMAGE_URL = "headImageURL";
    private static final String HEAD_IMAGE_SIZE = "headImageSize";
    private static final String KEY_SAMPLE_IMAGE_URLS = "sampleImages";
    public static final String KEY_SAMPLE_IMAGE_SIZES = "sampleImageSizes";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TITLE_COLOR = "titleColor";
    public static final String KEY_BUTTON_TITLE = "buttonTitle";
    private static final String KEY_TEXT_MAP = "textMap";
    public String imageUrl;
    public ImageSize imageSize;
    /**
     * Null when either sample array is missing; otherwise it holds one pair of resolved URL and
     * size per index.
     */
    public List<Pair<String, ImageSize>> previewList;
    public String titleColor;
    public String packageSize;
    public String summary;
    /**
     * Never null after fromJson; a value is null when its JSON value is not an object.
     */
    public Map<String, SaleText> textMap;

    public static SalePage fromJson(final JSONObject json) {
        if (json == null) {
            return null;
        }

        final SalePage pi = new SalePage();
        pi.imageUrl = StoreItem.resolveUrl(json.optString(HEAD_IMAGE_URL));
        // The null fallback lets a missing headImageSize reach parseSize's -1 by -1 result.
        pi.imageSize = parseSize(json.optString(HEAD_IMAGE_SIZE, null));
        final JSONArray imagesUrl = json.optJSONArray(KEY_SAMPLE_IMAGE_URLS);
        final JSONArray imagesSize = json.optJSONArray(KEY_SAMPLE_IMAGE_SIZES);
        if (imagesUrl != null && imagesSize != null) {
            // Pairs only up to the shorter array, so 3 URLs with 2 sizes yield 2 previews.
            final int imagesCount = Math.min(imagesUrl.length(), imagesSize.length());
            pi.previewList = new ArrayList<>(imagesCount);
            for (int i = 0; i < imagesCount; i++) {
                pi.previewList.add(new Pair<>(
                        StoreItem.resolveUrl(imagesUrl.optString(i)),
                        parseSize(imagesSize.optString(i))));
            }
        }

        pi.titleColor = json.optString(KEY_TITLE_COLOR);
        pi.packageSize = json.optString(KEY_PACKAGE_SIZE);
        // summary holds the value of the description key.
        pi.summary = json.optString(KEY_DESCRIPTION);

        pi.textMap = new HashMap<>();
        final JSONObject textMap = json.optJSONObject(KEY_TEXT_MAP);
        if (textMap != null) {
            final Iterator<String> keys = textMap.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                SaleText text;
                final JSONObject item = textMap.optJSONObject(key);
                // A null value keeps the key present in textMap.
                if (item == null) {
                    text = null;
                } else {
                    text = new SaleText();
                    text.title = item.optString(KEY_TITLE);
                    text.description = item.optString(KEY_DESCRIPTION);
                    text.buttonTitle = item.optString(KEY_BUTTON_TITLE);
                }
                pi.textMap.put(key, text);
            }
        }

        return pi;
    }

    /**
     * Finds the first "digits,digits" run anywhere in sz, so "w640,480px" gives (640, 480), while
     * no match or null gives (-1, -1). A digit run too large for an int makes parseInt throw
     * NumberFormatException to the caller.
     */
    private static ImageSize parseSize(final String sz) {
        if (sz != null) {
            final Matcher m = Pattern.compile("(\\d+),(\\d+)").matcher(sz);
            if (m.find() && m.groupCount() >= 2) {
                return new ImageSize(
                        Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)));
            }
        }
        return new ImageSize(-1, -1);
    }

}
