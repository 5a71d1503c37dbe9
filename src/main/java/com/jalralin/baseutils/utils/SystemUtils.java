package com.jalralin.baseutils.utils;

import android.os.Build;

import com.jalralin.baseutils.file.DimensionUtils;

import java.util.Set;

/**
 * Device facts; the display, package, language and serialising helpers it shares with
 * DimensionUtils are inherited from there.
 */
public class SystemUtils extends DimensionUtils {

    /**
     * True when the set holds this device's model name (Build.MODEL).
     */
    public static boolean containsDevice(Set<?> devices) {
        return devices != null && devices.contains(Build.MODEL);
    }
}
