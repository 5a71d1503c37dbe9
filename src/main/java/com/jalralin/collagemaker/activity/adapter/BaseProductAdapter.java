package com.jalralin.collagemaker.activity.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d_2;

/**
 * Base whose item binding must be overridden; the layout id passed is 0.
 */
public class BaseProductAdapter extends b_2<String, d_2> {

    protected BaseProductAdapter() {
        super(0);
    }

    @Override
    protected void a(d_2 helper, String item) {
        // Calling the binding without a subclass override throws.
        throw new AbstractMethodError();
    }
}
