/*
 * Builds the free-form collage canvas: it sizes a container to the stored aspect ratio, places one
 * FreeItem per image source in the shared ItemHolder, decodes their bitmaps on an executor pool
 * and attaches the result to a caller's layout. startLoading runs initLayout, initBgView,
 * restoreItems, initItems and loadFreeBitmaps in that order, reporting progress through the
 * handler. Each pool task ends in checkCount, which sends message 3 once curCount reaches
 * totalCount. Items whose bitmap fails to decode are removed from items, itemSources, the free
 * item list and the manager. applyToLayout pairs free items with loaded bitmaps by index, and
 * release recycles the bitmaps.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncTaskBase;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeItemLoader {
	private final static String TAG = "FreeItemLoader";

	/**
	 * Images to place; initItems rewrites each entry with its free item's image item, and
	 * removeItem drops sources whose bitmap failed to load.
	 */
	private ArrayList<FreeImageItem> itemSources;
	/**
	 * One LoadedItem per free item, in free-item order, which applyToLayout relies on when it
	 * indexes both lists together; pool tasks change it through removeItem under this object's
	 * monitor.
	 */
	private ArrayList<LoadedItem> items = new ArrayList<>();
	private FreeBackgroundItem editor;
	/**
	 * Items kept in the manager from an earlier session; restoreItems re-adds them to ItemHolder
	 * and then empties the list.
	 */
	private List<GraphicItem> savedItems = new ArrayList<>();

	private FreeItemHandler handler;
	protected Activity activity;
	private FreeItemView freeItemView;
	private ExecutorService executor;

	/**
	 * Number of pool tasks expected and finished in the current load; every load entry point
	 * resets both before queuing tasks.
	 */
	private int totalCount, curCount;
	/**
	 * Set by release so that a later applyToLayout does nothing.
	 */
	private boolean released;

	public RelativeLayout contentLayout;
	protected ViewGroup container;
	private LinearLayout bgLayout;
	private FreeItemBgView bgView;
	/**
	 * Holds one position layout chosen by source count; counts outside 1 to 15 leave it null, so
	 * initItems can only create positions for 1 to 15 sources.
	 */
	private int[] layoutResIds;
	/**
	 * Portrait screen size minus the title height, first set by updateFullScale and then
	 * recomputed by initLayout.
	 */
	private int screenWidth, screenHeight;

	/**
	 * With useDefaultLayout the stored ratio is reset to 1:1 and full screen is turned off, but
	 * updateFullScale then replaces the manager's ratio with the snapped screen ratio; otherwise
	 * that recomputation runs only when the stored full scale is exactly 1.0.
	 */
	public FreeItemLoader(boolean useDefaultLayout, Activity activity, ArrayList<FreeImageItem> sources, FreeItemHandler handler, FreeItemView freeItemView) {
		this.activity = activity;
		itemSources = sources;
		this.handler = handler;
		this.freeItemView = freeItemView;

		// Every bitmap decode task from loadItemBitmap, reloadItem and loadItems runs on this
		// executor, created with an argument of 5.
		executor = AsyncTaskBase.createExecutor(5);

		this.activity.getWindow().setFormat(PixelFormat.OPAQUE);

		FreeItemManager manager = FreeItemManager.getInstance();
		if (useDefaultLayout) {
			manager.setUseDefaultLayout(true);
			AppPreferences.setFreeRatio(this.activity, 1.0f);
			manager.setRatio(1.0f);
			manager.setFullScreen(false);

			updateFullScale();
		} else {
			if (AppPreferences.getFreeFullScale(activity) == 1.0f) {
				updateFullScale();
			}
		}
		// Adopt the manager's list only when it exists, so savedItems is never replaced by null.
		if (manager.getSavedItems() != null) {
			savedItems = manager.getSavedItems();
		}
		editor = manager.getBackgroundItem();

		// The layout resource depends only on how many sources there are, with one resource per
		// count from 1 to 15.
		switch (itemSources.size()) {
		case 1:
			layoutResIds = new int[]{R.xml.b};
			break;
		case 2:
			layoutResIds = new int[]{R.xml.i};
			break;
		case 3:
			layoutResIds = new int[]{R.xml.j};
			break;
		case 4:
			layoutResIds = new int[]{R.xml.k};
			break;
		case 5:
			layoutResIds = new int[]{R.xml.l};
			break;
		case 6:
			layoutResIds = new int[]{R.xml.m};
			break;
		case 7:
			layoutResIds = new int[]{R.xml.n};
			break;
		case 8:
			layoutResIds = new int[]{R.xml.o};
			break;
		case 9:
			layoutResIds = new int[]{R.xml.p};
			break;
		case 10:
			layoutResIds = new int[]{R.xml.c};
			break;
		case 11:
            layoutResIds = new int[]{R.xml.d};
            break;
		case 12:
            layoutResIds = new int[]{R.xml.e};
            break;
		case 13:
            layoutResIds = new int[]{R.xml.f};
            break;
		case 14:
            layoutResIds = new int[]{R.xml.g};
            break;
		case 15:
            layoutResIds = new int[]{R.xml.h};
            break;
		default:
			break;
		}


	}

	/**
	 * Synchronized so that tasks finishing at the same moment do not lose increments. With
	 * totalCount 3, the third call raises curCount to 3 and sends message 3, and any later call
	 * sends it again because the test is >=.
	 */
	private synchronized void checkCount() {
		Logger.log(TAG, "checkCount mCurCount = " + curCount + ",mTotalCount = " + totalCount);
		curCount++;
		if (curCount >= totalCount) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Runs only once per loader and reads the container size, so initLayout must already have run;
	 * the background item is told the same width and height as the view.
	 */
	private void initBgView() {
		if (bgView == null) {
			int bgWidth = container.getLayoutParams().width;
			int bgHeight = container.getLayoutParams().height;
			bgView = new FreeItemBgView(activity, bgWidth, bgHeight);
			editor.setLayoutWidth(bgWidth);
			editor.setLayoutHeight(bgHeight);
		}
	}

	/**
	 * Computes the canvas size and inflates a fresh container. For a 1080x2340 screen with a 140
	 * px title, the height becomes 2200; a ratio of 1.0 is above 1080/2200 ≈ 0.49, so the canvas
	 * is 1080x1080, while a ratio of 0.45 gives 990x2200.
	 */
	private void initLayout() {
		float mRatio = FreeItemManager.getInstance().getRatio();

		screenHeight = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
		screenWidth = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;

		// Swapping the sides makes the sizing treat the screen as portrait whatever the current
		// rotation.
		if (screenHeight < screenWidth) {
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}

		float mTitleHeight = activity.getResources().getDimension(R.dimen.hj);
		// The compound assignment casts the float result back to int, dropping any fraction.
		screenHeight -= mTitleHeight;

		int bgWidth, bgHeight;
		if (FreeItemManager.getInstance().isFullScreen()) {
			bgHeight = screenHeight;
			bgWidth = screenWidth;
		} else {
			// A target ratio narrower than the available area fills the height; otherwise the
			// canvas fills the width.
			if (mRatio < screenWidth * 1.0f / screenHeight) {
				bgHeight = screenHeight;
				bgWidth = (int)(bgHeight * mRatio);
			} else {
				bgWidth = screenWidth;
				bgHeight = (int)(bgWidth / mRatio);
			}
		}
		container = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.au, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.width = bgWidth;
		layoutParams.height = bgHeight;
		container.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams fiLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fiLayoutParam.width = bgWidth;
		fiLayoutParam.height = bgHeight;
		// Without a FreeItemView the photo grid manager keeps its previous canvas size.
		if (freeItemView != null) {
			freeItemView.setLayoutParams(fiLayoutParam);
			PhotoGridManager.getInstance(activity).applyCanvasSize(bgWidth, bgHeight);
		}

		contentLayout = (RelativeLayout)container.findViewById(R.id.qs);
		android.view.ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
		params.width = bgWidth;
		params.height = bgHeight;
		contentLayout.setLayoutParams(params);
		contentLayout.removeAllViews();

		bgLayout = (LinearLayout)container.findViewById(R.id.cw);
		bgLayout.removeAllViews();
	}

	/**
	 * After this, items is empty, so applyToLayout has no bitmaps left to pair with free items.
	 */
	private void recycleBitmaps() {
		if (items == null) {
			return;
		}

		// Lock on this, like removeItem, so this does not run while a pool thread changes items.
		synchronized (this) {
			for (LoadedItem item : items) {
				if (item != null) {
					if (item.bitmap != null && !item.bitmap.isRecycled()) {
						item.bitmap.recycle();
					}
					item.bitmap = null;
				}
			}
			items.clear();
		}
	}

	/**
	 * Stores the raw portrait width/height ratio under FreeFullScale, then snaps it to one of six
	 * ratios. For 1080x2200 the ratio is 0.49, at most 9/16, so it becomes 9:16; for 1080x1600 it
	 * is 0.675, between 2/3 and 5/7, so it becomes 5/7. Values above 1 reach the final else and
	 * become 1:1.
	 */
	private void updateFullScale() {
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		if (screenHeight < screenWidth) {
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}

		float mTitleHeight = activity.getResources().getDimension(R.dimen.hj);
		screenHeight -= mTitleHeight;

		float scale = 1.0f * screenWidth / screenHeight;
		AppPreferences.getPreferences(activity).edit().putFloat(
				"FreeFullScale", scale).apply();

		// snap to the nearest supported aspect ratio, falling back to 1:1
		if ((0.75f) < scale && scale <= 1.0f) {
			scale = 1.0f;
		} else if ((5.0f / 7.0f) < scale && scale <= 0.75f) {
			scale = 3.0f / 4.0f;
		} else if ((2.0f / 3.0f) < scale && scale <= (5.0f / 7.0f)) {
			scale = 5.0f / 7.0f;
		} else if ((3.0f / 5.0f) < scale && scale <= (2.0f / 3.0f)) {
			scale = 2.0f / 3.0f;
		} else if ((9.0f / 16.0f) < scale && scale <= (3.0f / 5.0f)) {
			scale = 3.0f / 5.0f;
		} else if (scale <= (9.0f / 16.0f)) {
			scale = 9.0f / 16.0f;
		} else {
			scale = 1.0f;
		}
		FreeItemManager.getInstance().setRatio(scale);
	}

	/**
	 * When there are no items, the background is refreshed if it uses an item and message 3 is
	 * sent directly, because no task would ever call checkCount. Progress runs from progressFlag
	 * to 100: with progressFlag 35, totalCount 4 and curCount 1, a task reports (2/4)*65+35 = 67.
	 */
	public void loadFreeBitmaps(int progressFlag) {
		try {
			totalCount = items.size();
			curCount = 0;
			if (totalCount == 0) {
				if (editor != null && editor.isItemBackground()) {
					editor.refreshBackground();
				}
				handler.sendEmptyMessage(3);
				return;
			}

			// Iterates over a copy because pool tasks may remove entries from items through
			// removeItem while this loop is still queuing work.
			for (final LoadedItem item : new ArrayList<>(items)) {
				loadItemBitmap(item, progressFlag);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Logger.log(TAG, "loadFreeBitmaps error : " + e);
			handler.sendEmptyMessage(4);
		}
	}

	public void setItemSources(ArrayList<FreeImageItem> itemSources) {
		this.itemSources = itemSources;
	}

	/**
	 * Sends message 15, then message 7 with the given code in arg1; the background setters pass
	 * 181 or 182 after running out of memory.
	 */
	public void sendMessageWithArg(int what) {
		handler.sendEmptyMessage(15);

		Message msg = Message.obtain();
		msg.what = 7;
		msg.arg1 = what;
		handler.sendMessage(msg);
	}

	/**
	 * Appends every item currently in ItemHolder to savedItems and hands the list to the manager
	 * for restoreItems; this does nothing without a FreeItemView.
	 */
	public void saveFreeItems() {
		if (freeItemView != null) {
			if (savedItems == null) {
				savedItems = new ArrayList<>();
			}
			savedItems.addAll(ItemHolder.getInstance().allItems);
			FreeItemManager.getInstance().setSavedItems(savedItems);
		}
	}

	/**
	 * The order matters: initLayout creates the container whose size initBgView, restoreItems and
	 * initItems read. Any throwable along the way sends message 4 instead of finishing.
	 */
	public void startLoading() {
		try {
			handler.sendProgress(10, 0);
			initLayout();

			handler.sendProgress(12, 0);
			initBgView();

			handler.sendProgress(20, 0);
			restoreItems();

			handler.sendProgress(30, 0);
			initItems();

			handler.sendProgress(35, 0);
			loadFreeBitmaps(35);
		} catch (Throwable e) {
			e.printStackTrace();
			Logger.log(TAG, "startThread error : " + e);
			handler.sendEmptyMessage(4);
		}
	}

	public void invalidateBgView() {
		if (bgView != null) {
			bgView.invalidate();
		}
	}

	/**
	 * Saved items are re-added only when ItemHolder is empty, but the saved list is cleared in
	 * either case. Text and emoji items are clamped into their old layout and then moved in
	 * proportion to the new canvas: with an old width of 1000, a centre of 500 and a new width of
	 * 800, scaleX is 0.8 and the item moves by -100 to centre 400. Progress rises by one for every
	 * item, not only for text and emoji items.
	 */
	public void restoreItems() {
		if (savedItems != null && savedItems.size() > 0) {
			if (ItemHolder.getInstance().allItems.size() == 0) {
				for (GraphicItem item : savedItems) {
					item.selected = false;
					ItemHolder.getInstance().addItem(item);
				}
			}
			savedItems.clear();
		}

		int i = 0;
		for (GraphicItem item : ItemHolder.getInstance().allItems) {
			if (item instanceof TextItem || item instanceof EmojiItem) {
				float centerX = item.getCenterX();
				float centerY = item.getCenterY();

				if (centerX < 0) {
					item.translate(-centerX, 0);
				}
				if (centerX > item.getLayoutWidth()) {
					item.translate(item.getLayoutWidth() - centerX, 0);
				}
				if (centerY < 0) {
					item.translate(0, -centerY);
				}
				if (centerY > item.getLayoutHeight()) {
					item.translate(0, item.getLayoutHeight() - centerY);
				}

				centerX = item.getCenterX();
				centerY = item.getCenterY();

				float scaleX = (float) container.getLayoutParams().width / item.getLayoutWidth();
				float scaleY = (float) container.getLayoutParams().height / item.getLayoutHeight();
				float translateX = centerX * (scaleX - 1);
				float translateY = centerY * (scaleY - 1);
				item.setLayoutWidth(container.getLayoutParams().width);
				item.setLayoutHeight(container.getLayoutParams().height);

				if (item instanceof TextItem) {
					TextItem textItem = (TextItem)item;
					// Full-width text is laid out again for the new width instead of being moved.
					if (textItem.isFullWidth()) {
						textItem.refreshLayout();
					} else {
						item.translate(translateX, translateY);
					}
				} else {
					item.translate(translateX, translateY);
				}
			}
			handler.sendProgress(21 + i, 0);
			i++;
		}
	}

	/**
	 * Free items are rebuilt only when their count differs from the source count; each one takes
	 * its position and rotation from the layout resource. Then each free item gets a LoadedItem,
	 * and its image item is written back to itemSources at the same index. If no background path
	 * or item is set, the first free item becomes the background, so at least one free item must
	 * exist.
	 */
	public void initItems() {
		if (ItemUtils.getFreeItems().size() != itemSources.size()) {
			ItemHolder.getInstance().deleteFreeItems();
			FreeItemPosition mFreeItemPosition[];
			if (itemSources.size() != 0) {
				mFreeItemPosition = FreeItemUtils.loadPositions(activity, layoutResIds[0], itemSources.size());
				boolean isMulti = FreeItemManager.getInstance().isMultiMode();
				for (int k = 0; k < itemSources.size(); k++) {
					FreeItem item = new FreeItem();
					item.setMultiMode(isMulti);
					item.layoutWidth = container.getLayoutParams().width;
					item.layoutHeight = container.getLayoutParams().height;
					FreeItemPosition placement = mFreeItemPosition[k];
					item.setPlacement(placement);
					item.setImageItem(itemSources.get(k));
					item.angle += placement.rotation;
					item.originalAngle += placement.rotation;
					// A lastFitScale of -1 makes applyToLayout set the scale directly from the fit
					// calculation instead of adjusting an earlier scale.
					item.lastFitScale = -1.0f;
					ItemHolder.getInstance().addItem(item);
				}
			}

			// keep emoji and text items drawn above the photos
			ItemHolder holder = ItemHolder.getInstance();
			holder.allItems.removeAll(holder.emojiItems);
			holder.allItems.addAll(holder.emojiItems);
			holder.allItems.removeAll(holder.textItems);
			holder.allItems.addAll(holder.textItems);
			holder.deselectAll();
		}

		FreeItem item;
		for (int i = 0; i < ItemUtils.getFreeItems().size(); i++) {
			item = (FreeItem)ItemUtils.getFreeItems().get(i);
			itemSources.set(i, item.getImageItem());
			items.add(new LoadedItem(screenWidth, screenWidth, item));
		}
		if (editor.getBackgroundPath() == null && editor.getBackgroundItem() == null) {
			editor.setBackgroundItem((FreeItem)ItemUtils.getFreeItems().get(0));
		}
	}

	/**
	 * With nothing loaded, a full load runs instead. Otherwise only the first LoadedItem whose
	 * source is the same object as the item's image is decoded again. Setting totalCount to 1 lets
	 * that single task send message 3, with progress running from 0 to 100.
	 */
	public void reloadItem(FreeItem item) {
		if (items.size() == 0) {
			startLoading();
			return;
		}
		for (final LoadedItem loadedItem : items) {
			if (loadedItem != null && loadedItem.source == item.getImageItem()) {
				freeItemView.invalidate();
				totalCount = 1;
				curCount = 0;
				executor.execute(() -> {
					Bitmap bitmap = loadedItem.loadBitmap();
					boolean needRemove;
					needRemove = bitmap == null || bitmap.isRecycled();
					if (editor != null && editor.getBackgroundItem() != null && (loadedItem.source == editor.getBackgroundItem().getImageItem() || editor.isItemBackground())) {
						editor.refreshBackground();
					}
					handler.sendProgress((int)((curCount + 1f) / totalCount * (100 - 0)
									+ 0), 0);
					if (needRemove) {
						removeItem(loadedItem);
					}
					checkCount();
				});
				break;
			}
		}
	}

	/**
	 * Shares this object's monitor with checkCount, recycleBitmaps and loadItems. It removes the
	 * first identity match from items, itemSources and the free item list, then drops the image's
	 * Uri from the manager.
	 */
	private synchronized void removeItem(LoadedItem loadedItem) {
		Iterator<LoadedItem> loadedItemIterator = items.iterator();
		while (loadedItemIterator.hasNext()) {
			if (loadedItemIterator.next() == loadedItem) {
				loadedItemIterator.remove();
				break;
			}
		}
		Iterator<FreeImageItem> freeImageItemIterator = itemSources.iterator();
		while (freeImageItemIterator.hasNext()) {
			if (freeImageItemIterator.next() ==loadedItem.source) {
				freeImageItemIterator.remove();
				break;
			}
		}
		Iterator<FreeItem> freeItemIterator = ItemUtils.getFreeItems().iterator();
		while (freeItemIterator.hasNext()) {
			if (freeItemIterator.next().getImageItem() == loadedItem.source) {
				freeItemIterator.remove();
				break;
			}
		}
		FreeItemManager.getInstance().removeImage(loadedItem.imageUri);
	}

	/**
	 * The task calls removeItem before checkCount, so by the time the last task sends message 3,
	 * every failed item has already been removed. The background is refreshed when this source is
	 * the background item or when the background mode uses items.
	 */
	private void loadItemBitmap(final LoadedItem loadedItem, final int progressFlag) {
		executor.execute(() -> {
			Bitmap bitmap = loadedItem.loadBitmap();
			boolean needRemove;
			needRemove = bitmap == null || bitmap.isRecycled();
			if (editor != null && editor.getBackgroundItem() != null && (loadedItem.source == editor.getBackgroundItem().getImageItem() || editor.isItemBackground())) {
				editor.refreshBackground();
			}

			handler.sendProgress((int)((curCount + 1f) / totalCount
							* (100 - progressFlag)
							+ progressFlag), 0);
			if (needRemove) {
				removeItem(loadedItem);
			}
			checkCount();
		});
	}

	/**
	 * White selects background mode 4, and any other colour selects mode 1. The colour is stored
	 * under FreeBgColor, and running out of memory reports code 181.
	 */
	public void setBgColor(int color) {
		int type = 1;
		if (color == Color.WHITE) {
			type = 4;
		}
		try {
			editor.setBackgroundMode(type);
			editor.setBgColor(color);

			AppPreferences.getPreferences(activity).edit().putInt("FreeBgColor", color).apply();
			editor.refreshBackground();
			invalidateBgView();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessageWithArg(181);
		}
	}

	/**
	 * The background view is attached only when bgLayout has no children, after it is detached
	 * from any earlier parent. Each free item is fitted along the side where the bitmap is
	 * relatively longer than the canvas. On a 1000x1000 canvas, a 600x1200 bitmap with placement
	 * scale 0.5 and no frame padding gives 500/1200 ≈ 0.417, which the factor 1 + 2/10 raises to
	 * 0.5.
	 */
	public void applyToLayout(RelativeLayout layout) {
		if (released) {
			return;
		}

		if (bgView != null && bgLayout != null && bgLayout.getChildCount() == 0) {
			bgLayout.removeAllViews();

			ViewGroup bgViewParent = (ViewGroup) bgView.getParent();
			if (bgViewParent != null) {
				bgViewParent.removeAllViews();
			}

			bgLayout.addView(bgView);
		}

		int width = container.getLayoutParams().width;
		int height = container.getLayoutParams().height;
		int i = 0;
		for (Object item : ItemUtils.getFreeItems()) {
			// The loop indexes items in step with the free items, so items must have at least as
			// many entries as there are free items.
			Bitmap bitmap = items.get(i).bitmap;
			if (bitmap != null) {
				FreeItem gridFree = (FreeItem)item;
				FreeImageItem freeSource = gridFree.getImageItem();
				gridFree.imageUri = items.get(i).imageUri;
				if (gridFree.getFrameDrawable() == null) {
					gridFree.setFrameDrawable((NinePatchDrawable)activity.getResources().getDrawable(R.drawable.a61));
				}

				if (freeSource.isChanged()) {
					freeSource.setChanged(false);
					gridFree.lastFitScale = -1.0f;
				}

				float targetRate, ratio;
				if (bitmap.getHeight() / (float)bitmap.getWidth() > (height / (float)width)) {
					targetRate = (gridFree.getPlacement().scale * height) / (bitmap.getHeight() + gridFree.getFramePadding());
					ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
				}
				else {
					targetRate = (gridFree.getPlacement().scale * width) / (bitmap.getWidth() + gridFree.getFramePadding());
					ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
				}
				targetRate *= (1f + ratio / 10);

				if (gridFree.lastFitScale == -1.0f) {
					gridFree.scale = targetRate;
				} else {
					// Applying the change in fit scale to the current scale keeps any zoom the
					// user made in proportion when the canvas or bitmap changes.
					gridFree.scale = (targetRate / gridFree.lastFitScale) * gridFree.scale;
				}
				gridFree.lastFitScale = targetRate;

				float sxRate = (float) width / gridFree.layoutWidth;
				float syRate = (float) height / gridFree.layoutHeight;

				// Offsets recorded for the old layout size are scaled to the new canvas, applied
				// as a translation and then cleared so they are not applied twice.
				float tx1 = gridFree.offsetX * sxRate;
				float ty1 = gridFree.offsetY * syRate;
				gridFree.offsetX = 0;
				gridFree.offsetY = 0;

				gridFree.postTranslate(tx1, ty1);

				gridFree.layoutWidth = width;
				gridFree.layoutHeight = height;

				gridFree.setBitmap(bitmap, items.get(i).sampleScale, false);

				gridFree.dirty = false;
			}
			i++;
		}

		invalidateBgView();

        // A view that still has a parent cannot be added to another ViewGroup, so the item view is
        // detached first.
        ViewGroup vp = (ViewGroup)freeItemView.getParent();
        if (vp != null) {
            vp.removeAllViews();
        }

        if (contentLayout == null) {
            return;
        }
		contentLayout.addView(freeItemView);

		// The layout's parameters must be FrameLayout.LayoutParams, or the cast throws; the
		// container then replaces all of the layout's children.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)layout.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(layoutParams);
		layout.removeAllViews();
		layout.addView(container);
	}

	/**
	 * Adds the given sources as randomly placed items and decodes them. totalCount counts only
	 * these new sources, and progress runs from 0 to 100. Items are added to ItemHolder and items
	 * under the monitor so that removeItem from an earlier task cannot run at the same time. Any
	 * exception sends message 4.
	 */
	public void loadItems(ArrayList<FreeImageItem> items) {
		try {
			int i;
			ItemUtils.clearItemsCache();
			boolean mIsMulti = FreeItemManager.getInstance().isMultiMode();
			totalCount = items.size();
			curCount = 0;
			for (i = 0; i < items.size(); i++) {
				FreeItemPosition item = new FreeItemPosition();
				// Random placement: centre between 30% and 70% and scale between 40% and 50%,
				// given that c_2.randomBetween returns an integer in that range, plus a rotation between -10
				// and 10 degrees.
				item.centerX = androidx.core.app.c_2.randomBetween(30, 70) / 100.0f;
				item.centerY = androidx.core.app.c_2.randomBetween(30, 70) / 100.0f;
				item.scale = androidx.core.app.c_2.randomBetween(40, 50) / 100.0f;
				item.rotation = (int)(10.0 - Math.random() * 20);

				FreeItem gridItem = new FreeItem();
				gridItem.setMultiMode(mIsMulti);
				gridItem.layoutWidth = container.getLayoutParams().width;
				gridItem.layoutHeight = container.getLayoutParams().height;
				gridItem.setPlacement(item);
				gridItem.setImageItem(items.get(i));
				gridItem.angle += item.rotation;
				gridItem.originalAngle += item.rotation;
				gridItem.lastFitScale = -1.0f;

				final LoadedItem loadedItem = new LoadedItem(screenWidth, screenWidth, gridItem);
				synchronized (this) {
					ItemHolder.getInstance().addItem(gridItem);
					this.items.add(loadedItem);
				}

				executor.execute(() -> {
					Bitmap bitmap = loadedItem.loadBitmap();
					boolean needRemove;
					needRemove = bitmap == null || bitmap.isRecycled();
					if (editor != null && editor.getBackgroundItem() != null && (loadedItem.source == editor.getBackgroundItem().getImageItem() || editor.isItemBackground())) {
						editor.refreshBackground();
					}
					handler.sendProgress((int)((curCount + 1f) / totalCount * (100 - 0)
									+ 0), 0);
					if (needRemove) {
						removeItem(loadedItem);
					}
					checkCount();
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Recycles the bitmap of every entry whose source is this object, but removes only the last
	 * matching index from items.
	 */
	public void releaseItemBitmap(FreeImageItem mSource) {
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			LoadedItem item = items.get(i);
			if (item.source == mSource) {
				if (item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
				}
				item.bitmap = null;
				index = i;
			}
		}
		if (index != -1) {
			items.remove(index);
		}
	}

	/**
	 * The action type becomes the background mode, and the pattern Uri is stored in preferences;
	 * running out of memory reports code 182.
	 */
	public void setBgImage(int actionType, Uri uri) {
		try {
			editor.setBackgroundMode(actionType);
			editor.setPatternUri(uri);
			AppPreferences.setFreeBgPatternUri(activity, uri);
			editor.refreshBackground();
			invalidateBgView();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessageWithArg(182);
		}
	}

	/**
	 * Mode 8 selects the gradient background; the gradient position is stored in preferences, and
	 * running out of memory reports code 182.
	 */
	public void setBgGradient(int position, Drawable gradientDrawable) {
		try {
			editor.setBackgroundMode(8);
			editor.setGradientPosition(position);
			editor.setGradientDrawable(gradientDrawable);

			AppPreferences.getPreferences(activity).edit().putInt("FreeBgGradientPosition", position).apply();
			editor.refreshBackground();
			invalidateBgView();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessageWithArg(182);
		}
	}

	public void onPause() {

	}

	public void onResume() {

	}

	/**
	 * Setting released first makes any later applyToLayout return at once, before the container is
	 * emptied and the bitmaps are recycled.
	 */
	public void release() {
		released = true;
		if (container != null) {
			container.removeAllViews();
		}

		recycleBitmaps();
	}

}
