/*
 * A sticker panel that lists entries from TwitterStickerAdapter in a vertical RecyclerView and
 * receives the adapter's callbacks as its listener. Sticker models are read by index from the list
 * that StickerHandler.getStickers() returns. showStickerWithIcon turns a text and a drawable name
 * into a text sticker through addTextSticker. The adapter exists from onViewCreated until
 * onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.AbstractImageAdapter;
import com.jalralin.collagemaker.activity.adapter.TwitterStickerAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerHandler;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class TwitterStickerFragment extends BaseStickerPanel implements AbstractImageAdapter.Listener {

  private TwitterStickerAdapter stickerAdapter;
  private RecyclerView stickerRecyclerView;

  @Override
  protected int getLayoutId() {
    return R.layout.da;
  }

  @Override
  protected String getLogTag() {
    return "TwitterStickerPanel";
  }

  @Override
  protected String getStickerName(int index) {
    // Returns an empty name for every index.
    return "";
  }

  @Override
  protected BaseStickerModel getStickerModel(int index) {
    List<BaseStickerModel> stickerList = StickerHandler.getStickers();
    // Out-of-range indexes return null rather than throwing.
    if (index >= 0 && index < stickerList.size()) {
      return stickerList.get(index);
    } else {
      return null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The adapter is released and the field cleared, so a repeated teardown skips it and the next
    // onViewCreated builds a fresh adapter.
    if (stickerAdapter != null) {
      stickerAdapter.release();
      stickerAdapter = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    stickerRecyclerView = (RecyclerView) view.findViewById(R.id.je);
    // LinearLayoutManager lays the entries out as a vertical list by default.
    stickerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    stickerAdapter = new TwitterStickerAdapter(context);
    stickerAdapter.setListener(this);
    stickerRecyclerView.setAdapter(stickerAdapter);
  }

  /**
   * Writes nothing to the bundle, because the panel holds no state of its own to restore.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  public void showStickerWithIcon(View v, String text, String drawableName) {
    // The drawable is looked up only for a positive id; otherwise the icon stays null and
    // addTextSticker receives only the text.
    int imageId = DimensionUtils.getDrawableId(context, drawableName);
    Drawable bitmap = null;
    if (imageId > 0) {
      bitmap = DimensionUtils.getDrawable(context, imageId);
    }
    addTextSticker(text, bitmap, 0.0F);
  }
}
