/*
 * Shows a switch for the selected text item's snap mode and applies changes to that item. Turning
 * it on or off stores text style 1 or 2 in preferences and on the item, relayouts the item and
 * refreshes a parent ImageTextFragment's alignment buttons. It also shows a hint for one second.
 * refreshSnap syncs the switch from outside and uses ignoreNextChange so that its own change does
 * not reapply the style.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.jalralin.collagemaker.activity.fragment.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class TextSnapPanel extends BaseMvpPanel {

  TextView mTvTextSnap;

  SwitchCompat mSwitchSnap;

  /**
   * True means the next listener call is handled; refreshSnap sets it to false so that the one
   * callback caused by its own setChecked is swallowed, and that callback sets it back to true.
   */
  private boolean ignoreNextChange = true;

  private TextView snapHintView;
  /**
   * Hides the hint only while the activity is present and not finishing.
   */
  private Runnable hideHintRunnable = new Runnable() {
    @Override
    public void run() {
      if (snapHintView != null && activity != null && !activity.isFinishing()) {
        snapHintView.setVisibility(View.GONE);
      }
    }
  };

  @Override
  protected String getLogTag() {
    return "TextSnapPanel";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.d9;
  }

  @Override
  protected BasePanelPresenter createPresenter() {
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
  protected boolean shouldShowSecondaryBar() {
    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ViewUtils.setAvenirHeavyFont(appContext, mTvTextSnap);
    ViewUtils.setRobotoMediumFont(appContext, mTvTextSnap);

    // The hint view is looked up in the host activity's hierarchy and may be absent;
    // setSnapEnabled checks it for null.
    snapHintView = (TextView) activity.findViewById(R.id.a3i);
    final TextItem selectedTextItem = ItemUtils.getSelectedTextItem();
    // Set before the listener is attached, so the initial state does not trigger setSnapEnabled.
    mSwitchSnap.setChecked(selectedTextItem != null
            && selectedTextItem.isFullWidth());
    mSwitchSnap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!ignoreNextChange) {
          ignoreNextChange = true;
          return;
        }
        setSnapEnabled(isChecked);
      }
    });
  }

  public void refreshSnap(TextItem textItem) {
    if (textItem != null) {
      // setChecked only notifies the listener when the state really changes
      if (mSwitchSnap.isChecked() != textItem.isFullWidth()) {
        ignoreNextChange = false;
      }
      mSwitchSnap.setChecked(textItem.isFullWidth());
    }
  }

  public void setSnapEnabled(boolean isEnabled) {
    // Nothing happens, not even the hint, when no text item is selected.
    final TextItem textItem = ItemUtils.getSelectedTextItem();
    if (textItem != null) {
      // Enabled maps to type 1 and disabled to type 2; the same value is saved as the default text
      // style.
      final int type = isEnabled ? 1 : 2;
      AppPreferences.setTextStyle(appContext, type);
      textItem.setType(type);
      textItem.refreshLayout();

      Fragment fragment = getParentFragment();
      if (fragment != null && fragment instanceof ImageTextFragment) {
        ((ImageTextFragment) fragment).setupAlignmentButtons();
      }

      showProgress(1);

      if (snapHintView != null) {
        // The logged label and the hint text follow isFullWidth() as read after the new type and
        // layout have been applied.
        ViewUtils.logSelectContent(appContext, "Click_Text_Snap", textItem.isFullWidth() ? "Snap On" : "Snap Off");
        snapHintView.setText(textItem.isFullWidth()
                ? R.string.nj : R.string.ni);
        snapHintView.setVisibility(View.VISIBLE);
        // Removing the pending runnable first restarts the one-second timer: toggles at 0 ms and
        // 600 ms hide the hint at 1600 ms.
        snapHintView.removeCallbacks(hideHintRunnable);
        snapHintView.postDelayed(hideHintRunnable, 1000);
      }
    }
  }

  @Override
  protected boolean shouldApplyDisplayScale() {
    return false;
  }
}
