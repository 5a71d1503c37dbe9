/*
 * Generic presenter base that holds a view of any type, the application context, a main-thread
 * handler and default feature flags for subclasses to override. attachView sets the view, and
 * onCreateActivity runs the restore hook when a saved bundle exists. startImageEditor, reached
 * directly or through showImageEditActivity with one path, sets the app mode, keeps only existing
 * files, opens the free or standard editor and finishes the caller.
 */
package com.jalralin.collagemaker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.imageloader.source.ActivityStack;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public abstract class BasePresenter2<T> {

  public T view;

  /**
   * Application-wide context, so it does not tie the presenter to any one activity.
   */
  public Context mContext = CollageMakerApplication.getInstance();

  /**
   * Posts to the main looper whichever thread builds the presenter.
   */
  protected Handler mMainHandler = new Handler(Looper.getMainLooper());

  public abstract String getTag();

  public boolean isEditModeLocked() {
    return false;
  }

  public boolean isWatermarkEnabled() {
    return false;
  }

  public boolean isAdEnabled() {
    return true;
  }

  public boolean isTemplateMode() {
    return false;
  }

  public boolean isCropEnabled() {
    return false;
  }

  /**
   * Always returns true; onRestoreState runs only with a non-null saved bundle.
   */
  public boolean onCreateActivity(Intent intent, Bundle args, Bundle savedInstanceState) {
    Logger.log(getTag(), "savedInstanceState=" + savedInstanceState);
    if (savedInstanceState != null) {
      onRestoreState(savedInstanceState);
    }
    return true;
  }

  public void onViewAttached() {
  }

  public void onSaveState(Bundle outState) {
    Logger.log(getTag(), "onSaveInstanceState");
  }

  public void showInterstitialAd() {
    AdCardManager.getInstance().showCard(1);
  }

  public void onRestoreState(Bundle savedState) {
    Logger.log(getTag(), "onRestoreInstanceState");
  }

  public void attachView(T view) {
    this.view = view;
  }

  /**
   * Rejects a null activity or a null or empty path, then wraps the path in a one-element list.
   */
  public boolean showImageEditActivity(Activity context, String filePath, int launchMode) {
    if (context == null || TextUtils.isEmpty(filePath)) {
      Logger.log("BasePresenter", "showImageEditActivity failed, activity == null || filePath == null");
      return false;
    }

    ArrayList<String> filePaths = new ArrayList<>();
    filePaths.add(filePath);
    return startImageEditor(context, filePaths, launchMode);
  }

  public boolean startImageEditor(Activity context, ArrayList<String> filePaths, int launchMode) {
    if (context == null || filePaths == null) {
      Logger.log("BasePresenter", "showImageEditActivity failed, activity == null || filePaths == null");
      return false;
    }
    ViewUtils.logUserFlow(context, NavigationAction.NEXT);

    // The mode is set and the activity stack cleared before the existence filter, so both happen
    // even when no file survives, the toast shows and false is returned.
    AppConfig.setMode(launchMode);
    ActivityStack.clear();
    ArrayList<String> newFilePaths = FileUtils.filterExistingPaths(filePaths);
    if (newFilePaths == null || newFilePaths.size() <= 0) {
      ToastUtils.showToast(context, context.getString(R.string.kl));
      return false;
    }

    Intent intent = new Intent();
    intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", newFilePaths);
    intent.putExtra("EXTRA_KEY_FAST_COLLAGE", true);
    if (AppConfig.isFreeMode()) {
      intent.setClass(context, ImageFreeActivity.class);
    } else {
      // In the standard editor the caller's mode and store auto-show extras are forwarded; a
      // missing type becomes -1 and a missing mode becomes 0.
      String autoShowName = context.getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
      int autoShowType = context.getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", -1);
      intent.putExtra("EXTRA_KEY_MODE", context.getIntent().getIntExtra("EXTRA_KEY_MODE", 0));
      intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
      intent.putExtra("STORE_AUTOSHOW_TYPE", autoShowType);
      intent.setClass(context, ImageEditActivity.class);
    }
    AppPreferences.getPreferences(context).edit().putString("ImportFontDirPath", null).apply();

    // The calling activity finishes once the editor is started.
    context.startActivity(intent);
    context.finish();
    return true;
  }
}
