/*
 * Binds billing Purchase records into a list, with the library adapter handling row inflation and
 * view reuse.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Shows one text line per billing item, taken from item.getSku().
 */
public class PurchaseAdapter extends BaseQuickAdapter<Purchase, BaseViewHolder> {

    public PurchaseAdapter(Context context) {
        // Every row uses this single layout, and convert expects it to contain the text view
        // R.id.tn.
        super(R.layout.du);
    }

    @Override
    protected void convert(BaseViewHolder helper, Purchase item) {
        String title = item.getSku();
        TextView textView = (TextView) helper.getView(R.id.tn);
        textView.setText(title);
    }
}
