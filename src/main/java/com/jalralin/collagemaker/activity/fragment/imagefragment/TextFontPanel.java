/*
 * Lists fonts in a vertical RecyclerView and applies the chosen one to the text item currently
 * selected in the ItemHolder singleton. A tap, or one of the public select methods, sets the
 * item's typeface and font name, saves the font through AppPreferences, asks a parent
 * ImageTextFragment to update alignment and calls showLoading(). A button opens FontStoreFragment.
 * While the view exists, the panel listens to CloudStoreManager so that finished font downloads
 * refresh the list; the listener is added in onViewCreated and removed in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.base.BasePresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FontStoreFragment;

import photocollage.photoeditor.photocollageeditos.R;

public class TextFontPanel extends BaseMvpPanel
        implements CloudStoreManager.DownloadListener {

  /**
   * Set by TextFontPanel_ViewBinding; onViewCreated and the select and scroll methods dereference
   * it, so they need the binding in place.
   */
  RecyclerView mRecyclerView;
  /**
   * Created in onViewCreated; the public methods below use it without a null check, so they must
   * not run before the view is created.
   */
  private FontAdapter fontAdapter;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    fontAdapter = new FontAdapter(appContext);
    LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);

    // Preselection happens only when a text item is selected and already has a non-empty font
    // name; otherwise no font is preselected here.
    final TextItem selectedText = ItemHolder.getInstance().getSelectedTextItem();
    if (selectedText != null) {
      String fontName = selectedText.getFontName();
      if (!TextUtils.isEmpty(fontName)) {
        fontAdapter.selectByPath(fontName);
        // Center the selected font once the list has its height.
        mRecyclerView.post(() -> {
          if (fontAdapter != null && mRecyclerView != null) {
            // The offset puts the selected row's top near the middle of the list: with a 600 px
            // tall list and 15 dp equal to 45 px, the row's top sits 600 / 2 - 45 = 255 px below
            // the list's top.
            layoutManager.scrollToPositionWithOffset(fontAdapter.getSelectedPosition(),
                mRecyclerView.getHeight() / 2 - DimensionUtils.dpToPx(appContext, 15.0f));
          }
        });
      }
    }
    mRecyclerView.setAdapter(fontAdapter);
    mRecyclerView.setLayoutManager(layoutManager);
    new ItemClickListener(mRecyclerView) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        final TextItem selectedItem = ItemHolder.getInstance().getSelectedTextItem();
        final Pair<String, String> font = FontAdapter.getFont(position);
        // Taps are ignored when no text item is selected or when the tapped position yields no
        // font pair.
        if (selectedItem == null || font == null) {
          return;
        }
        fontAdapter.setSelectedPosition(position);
        // Saves the tapped index under "SelectFontPosition"; applyFont writes 0 for the same key.
        AppPreferences.getPreferences(appContext).edit()
                .putInt("SelectFontPosition", position).apply();
        // Only font.second is used: it is saved as the text font, turned into a Typeface and
        // stored as the item's font name, the same steps applyFont takes.
        AppPreferences.setTextFont(appContext, font.second);
        selectedItem.setTypeface(FontUtils.getTypeface(appContext, font.second));
        selectedItem.setFontName(font.second);
        final Fragment fragment = getParentFragment();
        // Alignment is refreshed only when the panel is hosted inside ImageTextFragment; other
        // parents get no callback.
        if (fragment != null && fragment instanceof ImageTextFragment) {
          ((ImageTextFragment) fragment).updateAlignment(selectedItem);
        }
        showLoading();
      }
    };

    view.findViewById(R.id.g4).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening the store is skipped when the host activity is gone or finishing, or when isAdded() is
        // false.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
          return;
        }
        // The store opens with SHOW_IMPORT set to true, replaces whatever is in container R.id.lg
        // and is added to the back stack, so Back returns to the previous content.
        FontStoreFragment fontStoreFragment = new FontStoreFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_IMPORT", true);
        fontStoreFragment.setArguments(args);

        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, popEnter and popExit; reusing q and r for the pop
        // pair plays the same animations when Back pops the store.
        transaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
        transaction.replace(R.id.lg, fontStoreFragment, FontStoreFragment.class.getName());
        transaction.addToBackStack((String) null);
        transaction.commit();
      }
    });
    // Paired with the removal in onDestroyView so that download callbacks stop reaching a panel
    // whose views are gone.
    CloudStoreManager.getInstance().addDownloadListener(this);
  }

  @Override
  protected String getLogTag() {
    return "TextFontPanel";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.d6;
  }

  @Override
  protected BasePresenter createPresenter() {
    return new BasePanelPresenter<>();
  }

  @Override
  protected boolean shouldShowToolbar() {
    return false;
  }

  @Override
  protected boolean shouldShowBottomMenu() {
    return false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    CloudStoreManager.getInstance().removeDownloadListener(this);
  }

  /**
   * Selects the font in the adapter by path, applies that same path to the text item, then
   * animates the list to the selected row.
   */
  public void selectFontAndScroll(String fontName) {
    fontAdapter.selectByPath(fontName);
    applyFont(fontName);
    mRecyclerView.smoothScrollToPosition(fontAdapter.getSelectedPosition());
  }

  /**
   * Adds the font to the adapter as a custom font, applies it and animates the list back to the
   * top.
   */
  public void selectFontTop(String fontName) {
    fontAdapter.addCustomFont(fontName);
    applyFont(fontName);
    mRecyclerView.smoothScrollToPosition(0);
  }

  /**
   * Jumps without animation, and applies the path stored at the adapter's selected position rather
   * than the argument itself.
   */
  public void scrollToFont(String fontName) {
    fontAdapter.selectByPath(fontName);
    final int position = fontAdapter.getSelectedPosition();
    mRecyclerView.scrollToPosition(position);
    applyFont((String) FontAdapter.getFont(position).second);
  }

  /**
   * Syncs the list's selection and scroll position to a text item's font without applying anything
   * or touching preferences; a null item or an empty name leaves the list untouched.
   */
  public void refreshFont(final TextItem focusedTextItem) {
    if (focusedTextItem != null) {
      final String fontName = focusedTextItem.getFontName();
      if (!TextUtils.isEmpty(fontName)) {
        fontAdapter.selectByPath(fontName);
        mRecyclerView.smoothScrollToPosition(fontAdapter.getSelectedPosition());
      }
    }
  }

  /**
   * Shared by the three public select methods. It does nothing when no text item is selected;
   * otherwise it takes the same steps as a tap, but stores 0 as the selected position.
   */
  private void applyFont(String path) {
    final TextItem selectedItem = ItemHolder.getInstance().getSelectedTextItem();
    if (selectedItem == null) {
      return;
    }
    AppPreferences.getPreferences(appContext).edit()
        .putInt("SelectFontPosition", 0).apply();
    AppPreferences.setTextFont(appContext, path);
    selectedItem.setTypeface(FontUtils.getTypeface(appContext, path));
    selectedItem.setFontName(path);
    final Fragment fragment = getParentFragment();
    if (fragment != null && fragment instanceof ImageTextFragment) {
      ((ImageTextFragment) fragment).updateAlignment(selectedItem);
    }
    showLoading();
  }

  /**
   * Start, progress and failure events change nothing here; only a successful download updates the
   * list.
   */
  @Override
  public void onDownloadStart(String id) {

  }

  @Override
  public void onDownloadProgress(String id, int progress) {

  }

  @Override
  public void onDownloadFailed(String id) {

  }

  @Override
  public void onDownloadSuccess(String id) {
    // Only ids with the "font_" prefix concern this panel; other downloads are ignored.
    if (!id.startsWith("font_")) {
      return;
    }

    fontAdapter.refresh();
  }

  @Override
  protected boolean shouldApplyDisplayScale() {
    return false;
  }

  @Override
  protected boolean shouldShowSecondaryBar() {
    return false;
  }
}
