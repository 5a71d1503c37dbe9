/*
 * Supplies four store tabs in a fixed order: stickers, filters, fonts and backgrounds, each with a
 * title taken from string resources. getItem creates a new fragment for the position and gives it
 * the same arguments Bundle, so every tab receives identical arguments. Positions outside 0 to 3
 * get a null title and a null fragment.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.FontStoreFragment;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class StorePagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private Bundle arguments;

    public StorePagerAdapter(Context context, FragmentManager fm, Bundle arguments) {
        super(fm);
        this.context = context;
        this.arguments = arguments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ViewUtils.getStringById(context, R.string.pf);
            case 1:
                return ViewUtils.getStringById(context, R.string.ev);
            case 2:
                return ViewUtils.getStringById(context, R.string.f6);
            case 3:
                final String title = ViewUtils.getStringById(context, R.string.b3);
                // The fourth title becomes "BG" when the resource reads "BACKGROUND" in any letter
                // case.
                return title.equalsIgnoreCase("BACKGROUND") ? "BG" : title;
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StoreStickerFragment();
                break;
            case 1:
                fragment = new FilterStoreFragment();
                break;
            case 2:
                fragment = new FontStoreFragment();
                break;
            case 3:
                fragment = new StoreBgFragment();
                break;
        }
        // Arguments are optional; a null Bundle leaves the fragment without any.
        if (fragment != null && arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getPageTitle and getItem.
        return 4;
    }
}
