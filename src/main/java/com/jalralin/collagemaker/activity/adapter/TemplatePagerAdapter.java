/*
 * FragmentPagerAdapter calls getItem only when a position has no fragment kept by the manager yet,
 * so each tab's page is made once and kept while the pager lives. getCount, getPageTitle and
 * getItem must agree on the same three positions.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.store.StoreTemplateFragment2;
import com.jalralin.collagemaker.store.TemplateFrameFragment;
import com.jalralin.collagemaker.store.TemplateStoryFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The three tabs of the template store: every template, the story templates (layout type 2) and
 * the frame templates (every other layout type); each tab's page reports its own index.
 */
public class TemplatePagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to read the third tab's title from resources.
     */
    private final Context context;

    public TemplatePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "All";
            case 1:
                return "Story";
            case 2:
                // Only this title comes from resources; the other two are fixed English text.
                return ViewUtils.getStringById(context, R.string.pq);
            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new TemplateStoryFragment();
            case 2:
                return new TemplateFrameFragment();
            // Position 0, and any position outside the three, gets the all-templates page.
            default:
                return new StoreTemplateFragment2();
        }
    }

    @Override
    public int getCount() {
        // Raising this needs a new case in both switches, or the new positions fall to the
        // defaults.
        return 3;
    }
}
