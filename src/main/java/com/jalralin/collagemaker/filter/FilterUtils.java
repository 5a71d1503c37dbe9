/*
 * Tells from the device's OpenGL ES support whether the GPU probe is worth running.
 */
package com.jalralin.collagemaker.filter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import java.util.HashSet;

/**
 * Decides whether the launcher must probe the GPU before the editor may render filters with it.
 */
public class FilterUtils {

    /**
     * Device models (Build.MODEL) whose GPU is known to render the filters, so they skip the
     * probe. It ships empty: the cloud setting "imageFilterWhiteList" supplies the list.
     */
    public static final HashSet<String> WHITE_LIST = new HashSet<>();

    /** True when the device offers OpenGL ES 2.0 or later, the least the GPU filters need. */
    public static boolean isGpuTestNeeded(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in its lower
        // 16, so 0x20000 is version 2.0.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
