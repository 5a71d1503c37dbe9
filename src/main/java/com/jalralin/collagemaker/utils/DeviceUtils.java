/*
 * Reads the device's OpenGL ES version from ActivityManager to decide whether the GPU test may
 * run.
 */
package com.jalralin.collagemaker.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * What the device can do.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The GPU test cannot run here, because the device offers no OpenGL ES 2.0, which the test
     * draws with.
     */
    public static boolean isGpuTestDisabled(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        // The version keeps the major number in the upper 16 bits, so 0x20000 is 2.0; a missing
        // service or missing info also disables the test.
        return info == null || info.reqGlEsVersion < 0x20000;
    }
}
