/*
 * Base for sticker-list panels: a grid click asks the subclass for a sticker model, and the model
 * goes either down the tattoo path, which builds an EmojiStickerItem, or down the plain path,
 * which builds an EmojiItem. Both paths size the item to the canvas rectangle, add it to the
 * shared ItemHolder, select it and redraw. Five static parallel lists, filled by TattooFragment,
 * describe the sticker packs by index for every panel. onCreateView must run first, because it
 * fetches the views that refreshView and the lock check in onItemClick use.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiStickerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import photocollage.photoeditor.photocollageeditos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseStickerPanel extends ImageEditBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel lists indexed by pack position and shared by all panels: index i in one list
     * belongs with index i in the others. TattooFragment clears and refills them.
     */
    protected static final ArrayList<Object> stickerItems = new ArrayList<>();
    protected static final ArrayList<String> stickerLabels = new ArrayList<>();
    protected static final ArrayList<String> stickerKeys = new ArrayList<>();
    protected static final ArrayList<Boolean> stickerFlags = new ArrayList<>();
    protected static final ArrayList<Boolean> stickerNewFlags = new ArrayList<>();
    protected FreeItemView freeItemView;
    protected ItemView itemView;
    /**
     * Application context, so it does not depend on the fragment being attached; used for paths,
     * dimensions and the cache folder.
     */
    protected Context context = CollageMakerApplication.getInstance();
    protected EditLayoutView editLayoutView;

    protected HeaderGridView headerGridView;

    /**
     * An out-of-range index gives null rather than throwing.
     */
    public static Object getStickerItem(int index) {
        if (index >= 0 && index < stickerItems.size()) {
            return stickerItems.get(index);
        }
        return null;
    }

    /**
     * An out-of-range index falls back to the first key, so callers need at least one key
     * registered, because the fallback reads index 0.
     */
    public static String getStickerKey(int index) {
        if (index < 0 || index >= stickerKeys.size()) {
            return stickerKeys.get(0);
        }
        return stickerKeys.get(index);
    }

    /**
     * Same fallback as getStickerKey: an out-of-range index reads the first label, which needs a
     * non-empty list.
     */
    public static String getStickerLabel(int index) {
        if (index < 0 || index >= stickerLabels.size()) {
            return stickerLabels.get(0);
        }
        return stickerLabels.get(index);
    }

    /**
     * Gives false for any index outside the list, so no bounds check is needed by callers.
     */
    public static boolean isStickerFlagged(int index) {
        return index >= 0 && index < stickerFlags.size()
                && stickerFlags.get(index);
    }

    /**
     * Like isStickerFlagged, an out-of-range index gives false.
     */
    public static boolean isStickerNew(int index) {
        return index >= 0 && index < stickerNewFlags.size()
                && stickerNewFlags.get(index);
    }

    /**
     * Number of packs that have both an item and a label; with 5 items and 4 labels it returns 4.
     */
    public static int updateSystemUi() {
        return Math.min(stickerItems.size(), stickerLabels.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the views for the host activity type are fetched: the free-layout activity supplies
        // its FreeItemView, the edit activity its layout and item views. In any other host all
        // three stay null, so refreshView does nothing.
        if (activity instanceof ImageFreeActivity) {
            freeItemView = ((ImageFreeActivity) activity).getFreeItemView();
        } else if (activity instanceof ImageEditActivity) {
            editLayoutView = activity.findViewById(R.id.iw);
            itemView = activity.findViewById(R.id.ne);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Tattoo path: builds an EmojiStickerItem the size of the canvas rectangle, loads the image
     * from url and stops without adding anything if loading fails.
     */
    protected void processTattooSticker(Uri url, boolean isGif) {
        if (url == null) {
            Logger.debug("BaseStickerPanel", "processTattooSticker failed: url == null");
            return;
        }
        Logger.debug("BaseStickerPanel", "点击选取贴纸:" + url);
        EmojiStickerItem item = new EmojiStickerItem();
        item.setActive(isGif);
        Rect rect = PhotoGridManager.getCanvasRect();
        item.setLayoutWidth(rect.width());
        item.setLayoutHeight(rect.height());
        if (!item.loadSticker(url)) {
            return;
        }
        item.saveState();
        // Copies the backup matrix of each enabled EmojiStickerItem already present into the new
        // item; with several, the last one in getAllItems order wins.
        for (GraphicItem item2 : ItemUtils.getAllItems()) {
            if (item2 instanceof EmojiStickerItem && item2.isEnabled()) {
                item.getBackupMatrix().set(((EmojiStickerItem) item2).getBackupMatrix());
            }
        }
        ItemHolder.getInstance().addItem(item);
        ItemUtils.clearItemsCache();
        ItemUtils.setSelectedItem(item);
        refreshView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks are ignored while the edit layout is locked; when editLayoutView is null, as in
        // the free-layout activity, no lock check happens.
        if (editLayoutView != null && editLayoutView.isLocked()) return;
        handleStickerClick(i, getStickerModel(i));
    }

    protected abstract BaseStickerModel getStickerModel(int i);

    protected abstract String getStickerName(int i);

    /**
     * Models with no resolvable path are ignored. A position of 2 sends the model to the tattoo
     * path, with isSelected as its isGif flag; every other position goes to addSticker with the
     * model's scale.
     */
    protected void handleStickerClick(int i, BaseStickerModel stickerModel) {
        if (stickerModel == null || TextUtils.isEmpty(stickerModel.resolvePath(context))) {
            return;
        }
        String stickerName = getStickerName(i);
        if (stickerModel.getPosition() == 2) {
            processTattooSticker(stickerModel.resolveUri(context), stickerModel.isSelected());
        } else {
            addSticker(stickerName, stickerModel.resolveUri(context), stickerModel.getScale());
        }
    }

    /**
     * Plain path: a null uri or a failed load returns before anything is added. The new item
     * becomes the only selected item, and its uri joins the recent list unless this panel's log
     * tag is TwitterStickerPanel.
     */
    protected void addSticker(String stickerName, Uri file, float scale) {
        Logger.debug("TesterLog-Sticker", "点击选取贴纸:" + stickerName);
        EmojiItem emojiItem = new EmojiItem();
        Rect clipRect = PhotoGridManager.getCanvasRect();
        emojiItem.setLayoutWidth(clipRect.width());
        emojiItem.setLayoutHeight(clipRect.height());
        if (file == null || !emojiItem.loadImage(file, scale)) {
            return;
        }
        emojiItem.saveState();
        ItemHolder.getInstance().addItem(emojiItem);
        ItemHolder.getInstance().deselectAll();
        ItemHolder.getInstance().selectItem(emojiItem);
        if (!TextUtils.equals(getLogTag(), "TwitterStickerPanel")) {
            StickerHandler.addRecentUri(file);
        }
        ItemUtils.setSelectedItemFlipped(true);
        refreshView();
    }

    /**
     * Adds a text sticker: the text, after the icon when one is given, is drawn in white on a
     * rounded blue label, saved as a PNG in the cache folder and added like any other sticker. A
     * scale of 0 lets the item pick its default size.
     */
    protected void addTextSticker(String text, Drawable icon, float scale) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DimensionUtils.dpToPx(context, 32));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int padding = DimensionUtils.dpToPx(context, 12);
        // Worked size: with padding 36 px, text height 100 px, text 300 px wide and an icon,
        // iconSize is 100 and gap 18, so the bitmap is 300+100+18+72 = 490 by 172 px; without an
        // icon it is 372 by 172.
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int iconSize = icon != null ? textHeight : 0;
        int gap = icon != null ? padding / 2 : 0;
        int width = (int) Math.ceil(textPaint.measureText(text)) + iconSize + gap + padding * 2;
        int height = textHeight + padding * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xE61DA1F2);
        canvas.drawRoundRect(new RectF(0, 0, width, height), padding, padding, labelPaint);
        if (icon != null) {
            icon.setBounds(padding, padding, padding + iconSize, padding + iconSize);
            icon.draw(canvas);
        }
        // Ascent is negative, so a baseline at padding minus ascent puts the top of the text at
        // padding, level with the top of the icon.
        canvas.drawText(text, padding + iconSize + gap, padding - metrics.ascent, textPaint);

        // The timestamp gives each call its own file name; the file is kept because addSticker
        // loads the sticker from its uri.
        File file = new File(context.getCacheDir(), "text_sticker_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.debug("BaseStickerPanel", "addTextSticker failed: " + e);
            return;
        } finally {
            // The bitmap is recycled on success and failure alike; only the PNG file is used after
            // this point.
            bitmap.recycle();
        }
        addSticker(text, Uri.fromFile(file), scale);
    }

    /**
     * Redraws whichever view the host provided; onCreateView sets these fields according to the
     * activity type.
     */
    public void refreshView() {
        if (activity instanceof ImageFreeActivity) {
            if (freeItemView != null) {
                freeItemView.invalidate();
            }
        }
        if (editLayoutView != null) {
            editLayoutView.requestRefresh(15);
        }
    }
}
