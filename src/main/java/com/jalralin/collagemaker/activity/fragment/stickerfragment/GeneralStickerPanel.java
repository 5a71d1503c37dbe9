/*
 * Minimal sticker panel on BaseStickerPanel that supplies its log tag and layout and returns null
 * for the sticker name and the sticker model at every index. After the view is created, it
 * attaches an item click listener to the recycler view bound by GeneralStickerPanel_ViewBinding.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.collagemaker.activity.adapter.BaseProductAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;

import photocollage.photoeditor.photocollageeditos.R;

public class GeneralStickerPanel extends BaseStickerPanel {
    private static final String TAG = "GeneralStickerPanel";

    /**
     * Set by GeneralStickerPanel_ViewBinding and cleared again on unbind.
     */
    RecyclerView mRecyclerView;

    private BaseProductAdapter mAdapter;

    public GeneralStickerPanel() {
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cg;
    }

    @Override
    protected String getStickerName(int index) {
        return null;
    }

    @Override
    protected BaseStickerModel getStickerModel(int index) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base onViewCreated runs first, and mRecyclerView must already be bound when the
        // listener is built against it.
        new ItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                BaseProductAdapter adapter = mAdapter;
            }
        };
    }
}
