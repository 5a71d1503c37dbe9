/*
 * Gates one editing option on c_2.i: the option counts as disabled exactly when that call returns
 * false.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;

import androidx.core.app.c_2;

/**
 * Which editing options need Pro. The purchase state is read where the billing code stores it.
 */
public class ProUtils {

    private ProUtils() {
    }

    /** The extra editing option is held back from users without Pro. */
    public static boolean isExtraOptionDisabled(Context context) {
        return !c_2.i(context);
    }
}
