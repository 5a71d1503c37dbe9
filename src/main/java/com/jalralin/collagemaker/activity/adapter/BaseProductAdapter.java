/*
 * Base quick adapter for string items, built with layout id 0; convert throws AbstractMethodError,
 * so any subclass that binds rows must override it.
 */
package com.jalralin.collagemaker.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BaseProductAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected BaseProductAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        throw new AbstractMethodError();
    }
}
