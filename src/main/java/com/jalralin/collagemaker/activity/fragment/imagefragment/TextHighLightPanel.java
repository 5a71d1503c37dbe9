/*
 * Lets the user color part or all of the selected text item. A SelectableTextView shows the item's
 * text with its existing color spans, and listeners keep selectStart and selectEnd equal to the
 * current selection. Tapping a color adds a ForegroundColorSpan over that range. When the range
 * covers the whole text, the item gets a plain text color and stops using its editable; otherwise
 * the span-carrying editable is handed to the item. showLoading() follows each change.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.activity.widget.textview.ObservableScrollView;
import com.jalralin.collagemaker.activity.widget.textview.SelectableTextView;
import com.jalralin.collagemaker.activity.widget.textview.SpanRange;
import com.jalralin.collagemaker.presenter.NoopPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import photocollage.photoeditor.photocollageeditos.R;

public class TextHighLightPanel extends BaseMvpPanel {
  RecyclerView mRecyclerView;

  SelectableTextView mSelectTextView;
  ObservableScrollView mScroller;

  private LinearLayoutManager layoutManager3;
  private ColorSelectorAdapter adapter;
  private String text;
  /**
   * The color reapplied by the non-color list item; onViewCreated sets it to the item's text
   * color, and a color picked for the whole text overwrites it.
   */
  private int textColor = -1;

  /**
   * The current selection as character offsets into the shown text; both cover the full text when
   * a text item is selected.
   */
  private int selectStart;
  private int selectEnd;

  @Override
  protected String getLogTag() {
    return "TextHighLightPanel";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.d7;
  }

  @Override
  protected NoopPresenter createPresenter() {
    return new NoopPresenter();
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
    if (mSelectTextView != null) {
      mSelectTextView.release();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final TextItem selectedTextItem = ItemUtils.getSelectedTextItem();
    // Orientation 0 is horizontal and reverseLayout is false, so the colors run left to right.
    layoutManager3 = new LinearLayoutManager(getContext(), 0, false);
    mRecyclerView.setLayoutManager(layoutManager3);

    adapter = new ColorSelectorAdapter(appContext, false, 2);
    mRecyclerView.setAdapter(adapter);
    new ItemClickListener(mRecyclerView) {

      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ColorSelectorAdapter.ColorViewHolder) {
          ColorSelectorAdapter.ColorViewHolder colorViewHolder =
              (ColorSelectorAdapter.ColorViewHolder) viewHolder;
          if (colorViewHolder.getColorView() != null) {
            // This local shadows the textColor field, which is why the field is written through
            // TextHighLightPanel.this below.
            int textColor = Color.parseColor(colorViewHolder.getColorView().getColorCode());
            mSelectTextView.getEditableText()
                .setSpan(new ForegroundColorSpan(textColor), selectStart,
                    selectEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final TextItem textItem = ItemUtils.getSelectedTextItem();
            if (textItem != null) {
              // Whole-text check: for the text "Hello" (length 5), a range of 0..5 recolors the
              // item itself, while 1..3 leaves a span on "el" and passes the editable to the item.
              if (selectStart == 0 && selectEnd == textItem.getText().length()) {
                TextHighLightPanel.this.textColor = textColor;
                textItem.setTextColor(textColor);
                textItem.setUseEditable(false);
              } else {
                textItem.setEditable(mSelectTextView.getEditableText());
              }
            }
            showLoading();
            adapter.setSelectedPosition(position);
          }
        } else if (adapter.getItemViewType(position) == 2) {
          adapter.setSelectedPosition(position);
          mSelectTextView.getEditableText()
              .setSpan(new ForegroundColorSpan(textColor), selectStart,
                  selectEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          final TextItem textItem = ItemUtils.getSelectedTextItem();
          if (textItem != null) {
            if (selectStart == 0 && selectEnd == textItem.getText().length()) {
              textColor = textColor;
              textItem.setTextColor(textColor);
              textItem.setUseEditable(false);
            } else {
              textItem.setEditable(mSelectTextView.getEditableText());
            }
          }
          showLoading();
        }
      }
    };
    // An ARGB color with alpha 0x4D, so the selection highlight stays see-through over the text.
    mSelectTextView.setSelectionColor(0x4D47B9D0);
    // Each layout pass updates the text view's screen position and the scroll container's height,
    // so both track later layout changes.
    mSelectTextView.getViewTreeObserver()
        .addOnGlobalLayoutListener(() -> {
          int[] location = new int[2];
          view.getLocationInWindow(location);
          int[] textLocation = new int[2];
          mSelectTextView.getLocationOnScreen(textLocation);
          mSelectTextView.setScreenLocation(textLocation);
          mSelectTextView.setScrollerHeight(mScroller.getHeight());
        });

    mSelectTextView.setOnRangeChangeListener((text, start, end) -> {
      selectStart = start;
      selectEnd = end;
    });

    // Runs 100 ms later and reads the fields at that time, after the block below has set them to
    // the whole text, so the full text starts selected (0..0 when no item is selected).
    mSelectTextView.postDelayed(() ->
        mSelectTextView.selectRange(selectStart, selectEnd), 100);
    if (selectedTextItem != null) {
      text = selectedTextItem.getText();
      selectStart = 0;
      selectEnd = text.length();
      mSelectTextView.setTextColor(selectedTextItem.getTextColor());
      mSelectTextView.setText(selectedTextItem.getText());
      textColor = selectedTextItem.getTextColor();
      Editable editable = selectedTextItem.getEditable();
      // Existing color spans are copied only while the item is in editing mode, and each span end
      // is clamped to the editable's length.
      if (editable != null && selectedTextItem.isEditing()) {
        ForegroundColorSpan[] spans =
            editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        if (spans != null && spans.length > 0) {
          for (ForegroundColorSpan span : spans) {
            mSelectTextView.getEditableText()
                .setSpan(span, editable.getSpanStart(span),
                    Math.min(editable.getSpanEnd(span), editable.length()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
      mSelectTextView.getPaint().setUnderlineText(false);
    }
    mSelectTextView.setSelectionListener(new SelectableTextView.SelectionListener() {

      @Override
      public void onSelectionCleared(SelectableTextView textView) {
      }

      @Override
      public void onSelectionEnd(SelectableTextView textView) {
      }

      @Override
      public void onSelectionChanged(SelectableTextView textView) {
        SpanRange spanRange = textView.getSelection();
        // Min and max keep selectStart no greater than selectEnd, whichever order the range
        // reports its ends in.
        selectStart = Math.min(spanRange.getStart(), spanRange.getEnd());
        selectEnd = Math.max(spanRange.getStart(), spanRange.getEnd());
      }

      @Override
      public void onSelectionStart(SelectableTextView textView) {
      }

      @Override
      public void onSelectionUpdated(SelectableTextView textView, int selStart, int selEnd, int realSelStart, int realSelEnd) {
      }
    });
  }

  /**
   * Reloads the text and spans from an item after outside edits. Unlike onViewCreated, it copies
   * spans whether or not the item is editing, then selects the whole text and redraws.
   */
  public void refreshText(TextItem textItem) {
    if (textItem != null) {
      mSelectTextView.setText(textItem.getText());
      final Editable editable = textItem.getEditable();
      if (editable != null) {
        ForegroundColorSpan[] spans =
            editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        if (spans != null && spans.length > 0) {
          for (ForegroundColorSpan span : spans) {
            mSelectTextView.getEditableText()
                .setSpan(span, editable.getSpanStart(span),
                    Math.min(editable.getSpanEnd(span), editable.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
      selectStart = 0;
      selectEnd = textItem.getText().length();
      mSelectTextView.selectRange(selectStart, selectEnd);
      mSelectTextView.invalidate();
    }
  }

  @Override
  protected boolean shouldApplyDisplayScale() {
    return false;
  }

  /**
   * Lets the host ask the text view to refresh after a display size change; it does nothing when
   * the view is not bound.
   */
  public void refreshDisplaySize() {
    if (mSelectTextView != null) {
      mSelectTextView.refresh();
    }
  }

  @Override
  protected boolean shouldShowSecondaryBar() {
    return false;
  }
}
