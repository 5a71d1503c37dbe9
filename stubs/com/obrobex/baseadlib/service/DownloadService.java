// Stand-in for the ad library's DownloadService (com.obrobex.baseadlib.service.DownloadService),
// which the store starts when its update config names a newer house-ad ("promoter") config than
// the one kept in RemoteConfigUtils.getPreferences. That config lives on the ad library's server,
// which is not here: the service logs the request and stops, leaving the kept version as it is.
package com.obrobex.baseadlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrobex.baseadlib.log.LogManager;

public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.getInstance().logEvent(this, "DownloadService: no promoter server, nothing to download");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
