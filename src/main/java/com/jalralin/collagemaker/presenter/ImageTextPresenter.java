/*
 * Keeps an EditText and the selected TextItem in step: attachTextEditor loads the item's text into
 * the field and registers this as its watcher, and afterTextChanged then writes each edit back,
 * rebuilds the item's layouts and refreshes the view. detachTextEditor stops that flow.
 * finishTextEdit, applyTextEdit and deleteTextItem end an edit in different ways. All item work
 * goes through ItemUtils' selected text item, so item changes are skipped when none is selected.
 */
package com.jalralin.collagemaker.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.TextStyleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * Presenter of the text screen. The activity's text field edits the selected text item: every
 * change is copied onto the item, the Apply button is shown while there is text (the view's
 * setItalic) and the alignment tabs follow the line count. Apply keeps the text; a text item
 * left without text is removed.
 */
public class ImageTextPresenter extends BaseImagePresenter<TextStyleView> implements TextWatcher {

    /**
     * May be null; every use checks it first.
     */
    private final EditText textEditor;
    /**
     * Guards against registering the watcher twice, which would run each change twice.
     */
    private boolean editorAttached;

    public ImageTextPresenter(EditText textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public String getTag() {
        return "ImageTextPresenter";
    }

    @Override
    public boolean onCreateActivity(Intent intent, Bundle args, Bundle savedInstanceState) {
        // The base setup runs first, so the field is filled only after it.
        boolean result = super.onCreateActivity(intent, args, savedInstanceState);
        attachTextEditor();
        return result;
    }

    /** Puts the item's text into the field (not the placeholder text) and starts following it. */
    private void attachTextEditor() {
        TextItem item = ItemUtils.getSelectedTextItem();
        // Returns early when already attached, so reopening keeps the field's current text.
        if (textEditor == null || item == null || editorAttached) {
            return;
        }
        String text = ItemUtils.isTextItemEdited(mContext, item) ? item.getText() : "";
        // Set before the watcher is added, so loading the text does not write it back onto the
        // item.
        textEditor.setText(text);
        // Puts the cursor after the last character.
        textEditor.setSelection(textEditor.getText().length());
        textEditor.addTextChangedListener(this);
        editorAttached = true;
    }

    /** Stops copying the field's text onto the item. */
    public void detachTextEditor() {
        if (textEditor != null && editorAttached) {
            textEditor.removeTextChangedListener(this);
        }
        // Cleared even with no field, so a later attach starts afresh.
        editorAttached = false;
    }

    /** Ends the editing: the item is unlocked, or removed when it holds no text. */
    public void finishTextEdit() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (item == null) {
            return;
        }
        // An item never given its own text is dropped rather than kept with its placeholder.
        if (!ItemUtils.isTextItemEdited(mContext, item)) {
            removeItem(item);
            return;
        }
        item.setLocked(false);
        refreshView();
    }

    public void hideKeyboard() {
        if (textEditor != null) {
            KeyboardUtil.hideKeyboard(textEditor);
        }
    }

    public void showKeyboard() {
        if (textEditor != null) {
            textEditor.requestFocus();
            KeyboardUtil.showKeyboard(textEditor);
        }
    }

    /** Keeps the field's text on the item and saves the item's state. */
    public void applyTextEdit() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (item == null) {
            return;
        }
        // Copies the field once more in case it holds text the watcher has not passed on.
        if (textEditor != null && textEditor.getText() != null) {
            item.setText(textEditor.getText().toString());
            item.rebuildLayouts(true);
        }
        item.saveState();
        hideKeyboard();
        refreshView();
    }

    public void deleteTextItem() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (item != null) {
            // Detached first, so later changes in the field no longer reach any item.
            detachTextEditor();
            removeItem(item);
        }
    }

    private void removeItem(TextItem item) {
        ItemUtils.removeItem(item);
        // The cache is cleared after removal, so the next refresh no longer draws the removed
        // item.
        ItemUtils.clearItemsCache();
        refreshView();
    }

    private void refreshView() {
        if (view != null) {
            view.refresh();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextItem item = ItemUtils.getSelectedTextItem();
        // A null Editable counts as empty text, which also hides the Apply button.
        String text = s != null ? s.toString() : "";
        if (item != null) {
            item.setText(text);
            item.rebuildLayouts(true);
        }
        if (view != null) {
            view.setItalic(!TextUtils.isEmpty(text));
            if (item != null) {
                // Uses the line count just rebuilt from the new text, so the tabs match what is
                // shown.
                view.setAlignment(item.getLineCount(), item.getAlignment());
            }
            view.refresh();
        }
    }
}
