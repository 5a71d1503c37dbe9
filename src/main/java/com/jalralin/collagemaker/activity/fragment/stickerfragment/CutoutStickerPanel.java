/*
 * Shows the user's cutout images as a four-column sticker grid whose first cell opens the image
 * picker, and lets a dragged sticker be dropped onto a delete strip. onViewCreated sets up the
 * grid, the click listener and an ItemTouchHelper, then builds the model list on an IO thread and
 * installs the adapter on the main thread. The list comes from memory, then from the saved bundle,
 * and otherwise from the cutout directory with the newest file first. checkDeleteZone and
 * removeSticker test a y position against the strip's top, which is cached in mToastTopY;
 * showDeleteHint and removeSticker switch the strip between its two looks.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.StickerAdapter;
import com.jalralin.collagemaker.activity.widget.StickerItemTouchCallback;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CutoutStickerModel;
import com.jalralin.collagemaker.storage.AppStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photocollage.photoeditor.photocollageeditos.R;

public class CutoutStickerPanel extends BaseStickerPanel implements StickerItemTouchCallback.StickerPanel {
    private static final String TAG = "CutoutStickerPanel";
    /**
     * Bundle key under which mStickerModels is saved in onSaveInstanceState and read back during
     * the load.
     */
    private static final String KEY_CUTOUT_STICKERS = "mStickerModels";

    RecyclerView mRecyclerView;
    View mLayoutToastDelete;
    TextView mToastDelete;

    private StickerAdapter mAdapter;
    /**
     * Models in display order; grid position p shows element p - 1, because position 0 is the add
     * entry. The field stays null until the background load assigns it.
     */
    private ArrayList<CutoutStickerModel> mStickerModels;

    private GridLayoutManager mLayoutManager;
    /**
     * Gap in pixels (12 dp) between the delete hint text and its icon; set in onViewCreated.
     */
    private int mToastPadding;
    /**
     * Screen y of the delete strip's top edge. A value of 0 counts as not measured, and the zone
     * checks then measure it on demand.
     */
    private int mToastTopY;
    /**
     * Set when the dragged item enters the zone, so the vibration fires once per entry rather than
     * on every move.
     */
    private boolean mInDeleteArea;

    private void updateToastTop() {
        int[] locations = new int[2];
        mLayoutToastDelete.getLocationOnScreen(locations);
        // Index 1 of the location array holds the vertical screen coordinate.
        mToastTopY = locations[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c3;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected BaseStickerModel getStickerModel(int index) {
        // Out-of-range indices give null instead of throwing; mStickerModels must already be
        // loaded, or size() is called on null.
        if (index >= 0 && index < mStickerModels.size()) {
            return mStickerModels.get(index);
        }
        return null;
    }

    /**
     * Puts the strip into its hint style with an icon to the left of the text, and clears
     * mInDeleteArea so the next entry into the zone vibrates again.
     */
    public void showDeleteHint() {
        mInDeleteArea = false;
        mLayoutToastDelete.setBackgroundColor(getResources().getColor(R.color.az));
        mToastDelete.setText(R.string.pz);
        mToastDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.r6, 0, 0, 0);
        mToastDelete.setCompoundDrawablePadding(mToastPadding);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canSwipe(int index) {
        return false;
    }

    @Override
    public boolean canDropAt(int fromPosition, int toPosition) {
        return false;
    }

    /**
     * delY is y plus half the adapter's item size. For example, y = 900 with item size 200 gives
     * 1000, which counts as inside the zone when the strip top is at 950. The method vibrates for
     * 60 ms on the first move into the zone and clears the flag once delY is back at or above the
     * top.
     */
    public void checkDeleteZone(int y) {
        if (mAdapter != null) {
            int delY = (int) (y + mAdapter.getItemSize() / 2f);
            // Measures lazily when the value is still 0, for example when this runs before the
            // adapter callback has measured the strip.
            if (mToastTopY == 0) {
                updateToastTop();
            }
            if (delY > mToastTopY) {
                if (!mInDeleteArea) {
                    // With no context there is no vibration and the flag stays false, so a later
                    // move tries again.
                    if (null != context) {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
                        mInDeleteArea = true;
                    }
                }
            } else {
                mInDeleteArea = false;
            }
        }
    }

    @Override
    protected String getStickerName(int index) {
        // The same name is returned for every index.
        return "CutoutSticker";
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToastPadding = DimensionUtils.dpToPx(context, 12f);
        // Lets items draw into the recycler view's padding area.
        mRecyclerView.setClipToPadding(false);


        // Four columns; grid positions run one ahead of mStickerModels because of the add entry.
        mLayoutManager = new GridLayoutManager(context, 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new ItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // position 0 is the entry for picking a new cutout image
                if (position == 0) {
                    // Acts only when the parent is a StickerFragment: it passes 15 to the host
                    // activity's openImageSelector, then calls c_2.removeScreenNow with the
                    // activity and the parent fragment's class. It returns either way, so position
                    // 0 never reaches the model lookup.
                    if (getParentFragment() != null && getParentFragment() instanceof StickerFragment) {
                        if (activity instanceof ImageEditActivity) {
                            ((ImageEditActivity) activity).openImageSelector(15);
                        } else if (activity instanceof ImageFreeActivity) {
                            ((ImageFreeActivity) activity).openImageSelector(15);
                        }
                        c_2.removeScreenNow(activity, getParentFragment().getClass());
                    }
                    return;
                }
                // Shifts back by one to index the model list; for example, position 3 reads
                // mStickerModels.get(2).
                BaseStickerModel model = getStickerModel(position - 1);
                handleStickerClick(position, model);
            }
        };
        // This panel is handed to the callback as its StickerPanel.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new StickerItemTouchCallback(this));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<ArrayList<CutoutStickerModel>>) emitter -> {
            Logger.debug(TAG, "initCutoutStickerModel start...");
            // A list already in memory takes priority; the bundle is read only when none exists
            // yet.
            if (savedInstanceState != null && mStickerModels == null) {
                Logger.debug(TAG, "restore cutoutStickerModels from bundle");
                mStickerModels = savedInstanceState.getParcelableArrayList(KEY_CUTOUT_STICKERS);
            }

            // Scans the cutout directory when neither memory nor the bundle supplied a list; if
            // the directory is missing, the list stays empty.
            if (mStickerModels == null) {
                mStickerModels = new ArrayList<>();
                String path = AppStorage.getCutoutDir(CollageMakerApplication.getInstance());
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // Each file becomes one model holding its path and last-modified time.
                    for (File f : file.listFiles()) {
                        CutoutStickerModel model = new CutoutStickerModel();
                        model.setPath(f.getPath());
                        model.setTimestamp(f.lastModified());
                        mStickerModels.add(model);
                    }
                    // The swapped arguments to Long.compare sort in descending order; for example,
                    // timestamps 300, 100, 200 become 300, 200, 100.
                    Collections.sort(mStickerModels, (o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));
                }
            }
            // The list is emitted on the IO thread and received on the main thread, where views
            // may be changed.
            emitter.onNext(mStickerModels);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            // The adapter holds a copy of the list, so a removal is made in both.
            mAdapter = new StickerAdapter(CollageMakerApplication.getInstance(), mStickerModels);
            mRecyclerView.setAdapter(mAdapter);
            // Measures the strip after the adapter is set, so the zone checks have a top y to
            // compare with.
            updateToastTop();
            Logger.debug(TAG, "initCutoutStickerModel finished...");
        }, e -> {
            // Errors are only logged; mAdapter then stays null, and the zone checks and
            // removeSticker do nothing.
            Logger.error(TAG, "构建Cutout贴纸模型抛出异常", e);
        }, () -> {
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written before the list has loaded.
        if (outState != null && mStickerModels != null) {
            outState.putParcelableArrayList(KEY_CUTOUT_STICKERS, mStickerModels);
        }
    }

    /**
     * Resets the strip to its plain style, then removes the sticker at the given grid index only
     * if y plus half the item size lies below the strip top, which is the same test as in
     * checkDeleteZone.
     */
    public void removeSticker(int index, int y) {
        mInDeleteArea = false;
        mLayoutToastDelete.setBackgroundColor(getResources().getColor(R.color.b1));
        mToastDelete.setText(R.string.q2);
        mToastDelete.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mToastDelete.setCompoundDrawablePadding(0);

        if (mAdapter != null) {
            int delY = (int) (y + mAdapter.getItemSize() / 2f);
            if (mToastTopY == 0) {
                updateToastTop();
            }
            if (delY > mToastTopY) {
                // adapter positions are shifted by one because of the leading add entry
                if (index > 0 && index <= mStickerModels.size()) {
                    mStickerModels.remove(index - 1);
                    mAdapter.removeSticker(index);
                }
            }
        }
    }
}
