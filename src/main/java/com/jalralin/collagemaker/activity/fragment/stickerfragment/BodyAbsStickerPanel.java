/*
 * Sticker panel built on BaseStickerPanel that gives the base class its log tag, layout resource
 * and indexed sticker names. It returns no sticker model for any index. Once the view is created,
 * it attaches an item click listener to the recycler view that BodyAbsStickerPanel_ViewBinding
 * fills in.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.collagemaker.activity.adapter.BaseProductAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;

import photocollage.photoeditor.photocollageeditos.R;

public class BodyAbsStickerPanel extends BaseStickerPanel {
    private static final String TAG = "DarkForcesStickerPanel";
    /**
     * Assigned by BodyAbsStickerPanel_ViewBinding and set back to null on unbind, so it can be
     * used only while the binding is in place.
     */
    RecyclerView mRecyclerView;

    private BaseProductAdapter mAdapter;

    public BodyAbsStickerPanel() {
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bt;
    }
    @Override
    protected String getStickerName(int index) {
        // The index is appended to the name; for example, index 3 gives "AnimationSticker_3".
        return "AnimationSticker_" + index;
    }

    @Override
    protected BaseStickerModel getStickerModel(int index) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRecyclerView must already be bound when this runs, because the listener is constructed
        // against it; the listener object is not kept in any field.
        new ItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                BaseProductAdapter adapter = mAdapter;
            }

        };


    }
}
