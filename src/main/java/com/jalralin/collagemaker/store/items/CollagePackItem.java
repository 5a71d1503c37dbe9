/*
 * Parses a collage layout pack from store JSON. It reads the shared StoreItem fields and
 * packageName first, then three arrays describing image mask slots, preset text boxes and
 * stickers, then an optional sale page. Each array element becomes one list entry, or null when
 * the element is not an object, so list positions follow the JSON arrays. Exceptions raised while
 * parsing one element are caught and printed rather than thrown, so a bad element does not stop
 * later elements from loading.
 */
package com.jalralin.collagemaker.store.items;

import android.graphics.PointF;

import androidx.core.app.c_2;

import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollagePackItem extends StoreItem {
    private static final String KEY_LAYOUT_TYPE = "type";
    private static final String KEY_IMAGE_COUNT = "imageCount";
    public static final String KEY_ICON_SIZE = "iconSize";
    private static final String KEY_IMAGE_ITEMS = "imageItems";
    private static final String KEY_TEXT_ITEMS = "textItems";
    private static final String KEY_STICKER_ITEMS = "stickerItems";
    public static final String KEY_MASK = "mask";
    public static final String KEY_POINTFS = "pointFs";
    public static final String KEY_TEXT = "text";
    public static final String KEY_FONT = "font";
    public static final String KEY_TOP = "top";
    public static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";
    private static final String KEY_BOTTOM = "bottom";
    public static final String KEY_CENTER_X = "centerX";
    public static final String KEY_CENTER_Y = "centerY";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_MAX_WIDTH = "maxWidth";
    public static final String KEY_TEXT_SIZE = "textSize";
    public static final String KEY_TEXT_COLOR = "textColor";
    public static final String KEY_TEXT_ALIGNMENT = "textAlignment";
    private static final String KEY_SHADOW = "shadow";
    public static final String KEY_NAME = "name";

    /**
     * Read from the JSON "type" key, the same key StoreItem.KEY_TYPE names, but stored here; the
     * inherited type field is left at 0.
     */
    public int layoutType;
    /**
     * Copied as given from imageCount; it is not compared with imageItems.size().
     */
    public int imageCount;
    public ImageSize iconSize;
    /**
     * These three lists are created in the constructor, so they are never null. Their entries can
     * be null: fromJson adds null for array elements that are not objects or, for text and
     * stickers, that failed to parse.
     */
    public List<MaskItem> imageItems;
    public List<TextItem> textItems;
    public List<StickerItem> stickerItems;

    public CollagePackItem() {
        imageItems = new ArrayList<>();
        textItems = new ArrayList<>();
        stickerItems = new ArrayList<>();
    }

    /**
     * Returns null only for a null argument. Missing keys fall back to org.json defaults: 0,
     * false, the empty string, or NaN for doubles.
     */
    public static CollagePackItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final CollagePackItem item = new CollagePackItem();

        item.json = json.toString();
        item.startVersion = json.optInt(KEY_START_VERSION);
        item.activeType = json.optInt(KEY_ACTIVE_TYPE);
        item.layoutType = json.optInt(KEY_LAYOUT_TYPE);
        item.order = json.optInt(KEY_ORDER);
        item.orderInTab = json.optInt(KEY_ORDER);
        item.noSuffix = json.optBoolean(KEY_NO_SUFFIX);
        item.imageCount = json.optInt(KEY_IMAGE_COUNT);
        item.iconUrl = StoreItem.resolveUrl(json.optString(KEY_ICON_URL));
        item.unlockIconUrl = StoreItem.resolveUrl(json.optString(KEY_UNLOCK_ICON_URL));
        item.packageId = json.optString(KEY_PACKAGE_ID);
        item.iconSize = ImageSize.parse(json.optString(KEY_ICON_SIZE));

        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            final int index = item.packageId.lastIndexOf(".");
            // Example: packageID "x.y.Grid" gives packageId "x.y.grid" and packageName "grid".
            item.packageName = index < 0 ? item.packageId : item.packageId.substring(index + 1);
        }
        item.packageUrl = StoreItem.resolveUrl(json.optString(KEY_PACKAGE_URL));
        // Must follow the packageName block, since packageName is passed to c_2.a.
        if (item.activeType == 0) {
            c_2.a(CollageMakerApplication.getAppContext(),
                    ((CollagePackItem) item).packageName, false);
        }

        final JSONArray images = json.optJSONArray(KEY_IMAGE_ITEMS);
        // A missing or empty imageItems array leaves imageItems empty.
        if (images != null && images.length() > 0) {
            for (int i = 0; i < images.length(); i++) {
                final JSONObject imageJson = images.optJSONObject(i);
                MaskItem mask;
                // A null entry is still added below, so later masks keep the index of their JSON
                // element.
                if (imageJson == null) {
                    mask = null;
                } else {
                    mask = new MaskItem();
                    try {
                        mask.mask = imageJson.optString(KEY_MASK);
                        // When pointFs is absent, the exception from points.length() is caught
                        // below, and the mask is added with only its mask string set.
                        final JSONArray points = imageJson.optJSONArray(KEY_POINTFS);
                        mask.points = new PointF[points.length()];
                        for (int j = 0; j < points.length(); j++) {
                            final String point = points.optString(j);
                            int comma;
                            PointF pointF;
                            // Points are stored as "x,y"
                            if (point != null && (comma = point.indexOf(',')) > 0) {
                                // Example: "12.5,40" gives PointF(12.5, 40). The comma must come
                                // after index 0, so ",40" or "1240" take the else branch.
                                pointF = new PointF(Float.parseFloat(point.substring(0, comma)),
                                        Float.parseFloat(point.substring(comma + 1)));
                            } else {
                                // (-1, -1) stands in for a point string without a usable comma.
                                pointF = new PointF(-1.0F, -1.0F);
                            }
                            mask.points[j] = pointF;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                item.imageItems.add(mask);
            }
        }

        final JSONArray texts = json.optJSONArray(KEY_TEXT_ITEMS);
        if (texts != null && texts.length() > 0) {
            for (int i = 0; i < texts.length(); i++) {
                final JSONObject textJson = texts.optJSONObject(i);
                TextItem text;
                // Each text element gets a fresh TextItem. Any exception turns the entry into null
                // instead of a partly filled item.
                if (textJson != null) {
                    try {
                        text = new TextItem();
                        text.text = textJson.optString(KEY_TEXT);
                        text.font = textJson.optString(KEY_FONT);
                        // Absent coordinates come back from optDouble as NaN and stay Float.NaN
                        // after the cast.
                        text.top = (float) textJson.optDouble(KEY_TOP);
                        text.left = (float) textJson.optDouble(KEY_LEFT);
                        text.right = (float) textJson.optDouble(KEY_RIGHT);
                        text.bottom = (float) textJson.optDouble(KEY_BOTTOM);
                        text.posX = (float) textJson.optDouble(KEY_CENTER_X);
                        text.posY = (float) textJson.optDouble(KEY_CENTER_Y);
                        text.width = (float) textJson.optDouble(KEY_WIDTH);
                        text.maxWidth = (float) textJson.optDouble(KEY_MAX_WIDTH);
                        // textSize is 0 when absent; textColor and alignment are kept as raw
                        // strings.
                        text.textSize = textJson.optInt(KEY_TEXT_SIZE);
                        text.textColor = textJson.optString(KEY_TEXT_COLOR);
                        text.alignment = textJson.optString(KEY_TEXT_ALIGNMENT);
                        text.shadow = textJson.optBoolean(KEY_SHADOW);
                    } catch (Exception e) {
                        e.printStackTrace();
                        text = null;
                    }
                } else {
                    text = null;
                }
                item.textItems.add(text);
            }
        }

        final JSONArray stickers = json.optJSONArray(KEY_STICKER_ITEMS);
        // A missing or empty stickerItems array leaves stickerItems empty.
        if (stickers != null && stickers.length() > 0) {
            for (int i = 0; i < stickers.length(); i++) {
                final JSONObject stickerJson = stickers.optJSONObject(i);
                StickerItem sticker;
                if (stickerJson != null) {
                    try {
                        sticker = new StickerItem();
                        // Only name, top, left and right are read; the bottom key is not used for
                        // stickers.
                        sticker.name = stickerJson.optString(KEY_NAME);
                        sticker.top = (float) stickerJson.optDouble(KEY_TOP);
                        sticker.left = (float) stickerJson.optDouble(KEY_LEFT);
                        sticker.right = (float) stickerJson.optDouble(KEY_RIGHT);
                    } catch (Exception e) {
                        // Logged through Logger as well as printed, and the entry becomes null.
                        Logger.log("Sticker", "createByJsonObject Exception : " + e.getMessage());
                        e.printStackTrace();
                        sticker = null;
                    }
                } else {
                    sticker = null;
                }
                item.stickerItems.add(sticker);
            }
        }

        // Null when the JSON has no salePage object.
        item.salePage = SalePage.fromJson(json.optJSONObject(KEY_SALE_PAGE));

        return item;
    }
}
