/*
 * Describes one settings row, with its layout type, action id, title and summary, and builds the
 * full list in display order. The first row is a pro button or a one-line header depending on
 * c_2.i(context). The rows after it are two-line rows whose summaries are read from preferences,
 * locale and package info at build time. Non-release builds append three more rows.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class SettingItem {
    /**
     * Identifies the action behind a row; ids do not follow list order, since the second row has
     * id 11.
     */
    private int id;
    private String summary;
    private String title;
    /**
     * 0, 1 and 3 are the values used, and each selects a layout in SettingAdapter.getView.
     */
    private int type;

    private SettingItem(int type, int id, String title, String summary) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Changes the summary in place; the adapter shows it the next time that row's view is built.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    static List<SettingItem> buildSettingItems(Context context) {
        List<SettingItem> items = new ArrayList<>();
        Resources resources = context.getResources();
        // When c_2.i(context) is false the list opens with the type 3 pro row (id 14); otherwise
        // it opens with the type 0 header (id 0).
        if (!c_2.i(context)) {
            items.add(new SettingItem(3, 14, resources.getString(R.string.lu), ""));
        } else {
            items.add(new SettingItem(0, 0, resources.getString(R.string.oa), ""));
        }
        // The summary follows the high-resolution preference, choosing ga when it is on and m_
        // when it is off.
        items.add(new SettingItem(1, 11, resources.getString(R.string.mn), resources.getString(AppPreferences.isEnableHighResolution(context) ? R.string.ga : R.string.m_)));
        items.add(new SettingItem(1, 1, resources.getString(R.string.oc), LocaleUtils.getLanguage(context)));
        items.add(new SettingItem(1, 3, resources.getString(R.string.mo), resources.getString(R.string.mq)));
        items.add(new SettingItem(1, 2, resources.getString(R.string.oo), AppPreferences.savePath(context)));
        items.add(new SettingItem(1, 4, resources.getString(R.string.o_), resources.getString(R.string.o9)));
        items.add(new SettingItem(1, 5, resources.getString(R.string.oq), resources.getString(R.string.op)));
        items.add(new SettingItem(1, 7, resources.getString(R.string.oi), resources.getString(R.string.oh)));
        // If the package lookup fails, version stays null and the row with id 8 gets a null
        // summary.
        String version = null;
        try {
            version = context.getString(R.string.ot) + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        items.add(new SettingItem(1, 8, resources.getString(R.string.o6), version));
        // Release builds end with nine rows; other builds have twelve, with the extra rows using
        // ids 9, 10 and 12.
        if (!DimensionUtils.isReleaseBuild(context)) {
            items.add(new SettingItem(1, 9, "Consume Purchases", ""));
            items.add(new SettingItem(1, 10, "广告源调整", ""));
            items.add(new SettingItem(1, 12, "ABTesting", "结果页广告新逻辑"));
        }
        return items;
    }
}
