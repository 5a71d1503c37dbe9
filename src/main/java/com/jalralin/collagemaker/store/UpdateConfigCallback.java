/*
 * Download callback for the store's update config, holding one CloudStoreManager whose
 * configUpdating flag and handler it uses. Every outcome ends by clearing configUpdating. On
 * success, the file named by result replaces updateConfigFile. The time is then stored under
 * PREF_KEY_LAST_UPDATE_TIME, and the parsed JSON is posted as MSG_UPDATE_CONFIG.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.download.FileDownloadTask;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;

import org.json.JSONObject;

/**
 * Takes the downloaded update config (the version of each store config on the server) in place
 * of the old one, records when, and hands it to the store's handler, which fetches each config
 * that is newer than the local one.
 */
class UpdateConfigCallback implements FileDownloadTask.Callback {
    final CloudStoreManager storeManager;

    UpdateConfigCallback(CloudStoreManager storeManager) {
        this.storeManager = storeManager;
    }

    @Override
    public void onFailed(int errorCode, Exception exception) {
        Logger.debug("CloudStoreManager", "download update config failed: " + errorCode);
        storeManager.configUpdating.set(false);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object result) {
        try {
            File configFile = CloudStoreManager.updateConfigFile();
            // result is taken as the downloaded file's path. A failed rename stops here and keeps
            // the old config and last update time, while finally still clears the flag.
            if (!new File((String) result).renameTo(configFile)) {
                return;
            }
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                    .putLong(CloudStoreManager.PREF_KEY_LAST_UPDATE_TIME, System.currentTimeMillis()).apply();
            String content = androidx.core.app.c_2.readText(configFile, "utf-8");
            if (content != null) {
                // The JSON is parsed on this thread, so malformed content is caught below and no
                // message is sent.
                storeManager.handler.obtainMessage(CloudStoreManager.MSG_UPDATE_CONFIG, new JSONObject(content)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            storeManager.configUpdating.set(false);
        }
    }
}
