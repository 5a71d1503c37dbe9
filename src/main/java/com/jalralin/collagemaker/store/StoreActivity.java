/*
 * Shows the store as tabbed pages and hands a chosen item back to the caller as an activity
 * result. onCreate passes the launching intent's extras, with the top bar turned off, to the pager
 * adapter and opens the tab named by EXTRA_KEY_STORE_TAB. The restore button starts a purchase
 * restore; its StoreBillingListener later dismisses the progress dialog and unregisters itself.
 * The close button just finishes.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.c_2;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.adapter.StorePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Returns RESULT_OK with the item's category and package name so the caller can show it. The
     * activity finishes right after.
     */
    public void finishWithStoreItem(StoreItem item) {
        Intent intent = new Intent();
        intent.putExtra("STORE_AUTOSHOW_TYPE", item.category);
        intent.putExtra("STORE_AUTOSHOW_NAME", item.packageName);
        if (item instanceof StickerPackItem) {
            StickerPackItem stickerItem = (StickerPackItem) item;
            // Only sticker packs whose stickerType is 2 add a sub type; other items carry just the
            // two base extras.
            if (stickerItem.stickerType == 2) {
                intent.putExtra("STICKER_SUB_TYPE", stickerItem.stickerSubType);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible subscription fragment consumes the back press itself, so the activity stays
        // open. Otherwise normal back handling applies.
        SubscribeProFragment subscribeProFragment = c_2.findScreen(this, SubscribeProFragment.class);
        if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
            subscribeProFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getLogTag() {
        return "StoreActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fn:
                ViewUtils.logSelectContent(this, "Click_Store", "ReStore");
                // The user can cancel the dialog, but the listener still holds it and dismisses it
                // when the in-app query reports.
                final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.hn));
                progressDialog.setCancelable(true);
                // The listener is set before restorePurchases so that it receives the query
                // results.
                CloudStoreManager.getInstance().setBillingListener(new StoreBillingListener(this, progressDialog));
                CloudStoreManager.getInstance().restorePurchases();
                break;
            case R.id.ml:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        Bundle bundle = new Bundle();
        CustomTabLayout mTabLayout = (CustomTabLayout) findViewById(R.id.y2);
        ViewPager mPager = (ViewPager) findViewById(R.id.y5);
        // Falls back to the first tab when there is no intent or no tab extra.
        int position = 0;
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
            position = getIntent().getIntExtra("EXTRA_KEY_STORE_TAB", 0);
        }
        // Written into the bundle taken from the intent extras, or into a fresh one when there are
        // none.
        bundle.putBoolean("STORE_SHOW_TOPBAR", false);
        mPager.setAdapter(new StorePagerAdapter(this, getSupportFragmentManager(), bundle));
        mTabLayout.setupWithViewPager(mPager, true);
        mPager.setCurrentItem(position);

        findViewById(R.id.ml).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
    }

}
