/*
 * Pages through sticker panels, one fragment per tab. The page count comes from
 * BaseStickerPanel.updateSystemUi. Each page's fragment type is chosen by matching
 * BaseStickerPanel.getStickerLabel(position) against five panel names. Cloud panels also get a
 * store entry, looked up by position and the behavior value given at construction. getItemPosition
 * always reports POSITION_NONE, so every data-set change rebuilds the pages.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.BodyAbsStickerPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CloudStickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CutoutStickerPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.GeneralStickerPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TwitterStickerFragment;
import com.jalralin.collagemaker.activity.widget.Marker;
import com.jalralin.collagemaker.store.CloudStoreManager;

public class StickerPagerAdapter extends FragmentPagerAdapter
        implements Marker {
    /**
     * The behavior value is used only when looking up the store entry for a cloud sticker page.
     */
    private int initialBehavior = 1;
    public StickerPagerAdapter(FragmentManager fragmentManager, int behavior) {
        // Calls the one-argument FragmentPagerAdapter constructor, so the behavior argument is not
        // passed to the superclass.
        super(fragmentManager);
        initialBehavior = behavior;
    }

    @Override
    public int getCount() {
        return BaseStickerPanel.updateSystemUi();
    }

    @Override
    public Fragment getItem(int position) {
        // A label that matches none of the names below leaves this null, and null is returned as
        // the page fragment.
        Fragment f = null;
        String name = BaseStickerPanel.getStickerLabel(position);
        int behavior = initialBehavior;
        if(TextUtils.equals(name, "TwitterStickerPanel")){
            f = new TwitterStickerFragment();
        } else if(TextUtils.equals(name, "DarkForcesStickerPanel")){
            f = new BodyAbsStickerPanel();
        } else if(TextUtils.equals(name, "GeneralStickerPanel")){
            f = new GeneralStickerPanel();
        }else if(TextUtils.equals(name, "CutoutStickerPanel")){
            f = new CutoutStickerPanel();
        } else if(TextUtils.equals(name, "CloudStickerPanel")){
            CloudStickerFragment cloudStickerFragment = new CloudStickerFragment();
            cloudStickerFragment.setStoreBean(CloudStoreManager.getInstance().findStickerByPosition(position, behavior));
            f = cloudStickerFragment;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }

    @Override
    public int getItemPosition(Object ex) {
        // POSITION_NONE tells the pager that every existing fragment is stale, so
        // notifyDataSetChanged makes it recreate each page through getItem.
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException thrown while the superclass commits the fragment transaction is
        // caught and printed, so the pager update goes on instead of crashing.
        try{
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
