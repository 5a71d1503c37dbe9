// Stand-in for the ad library's memory check (com.obrobex.baseadlib.utils.DeviceMemoryChecker):
// asks the system whether it is low on memory, in which case no ad is loaded.
package com.obrobex.baseadlib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceMemoryChecker {
    private static DeviceMemoryChecker instance;

    private DeviceMemoryChecker() {
    }

    public static synchronized DeviceMemoryChecker getInstance() {
        if (instance == null) {
            instance = new DeviceMemoryChecker();
        }
        return instance;
    }

    public boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}
