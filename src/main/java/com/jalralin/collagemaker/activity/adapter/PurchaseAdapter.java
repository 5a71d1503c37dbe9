package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.h_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d_2;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Shows one text line per billing item, taken from item.b().
 */
public class PurchaseAdapter extends b_2<h_2, d_2> {

    public PurchaseAdapter(Context context) {
        super(R.layout.du);
    }

    @Override
    protected void a(d_2 helper, h_2 item) {
        String title = item.b();
        TextView textView = (TextView) helper.c(R.id.tn);
        textView.setText(title);
    }
}
