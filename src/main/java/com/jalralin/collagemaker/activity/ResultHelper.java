/*
 * Turns a tap on a share cell into an intent for the saved picture, and decides whether the rating
 * prompt is due. shareImage reads the cell's target id from the holder and wraps the file in a
 * uri. It then aims the send intent at one app, at mail apps or at the chooser, and a missing app
 * leads to its store page. showRateDialog reads the counts kept in AppPreferences and raises the
 * shown count before the dialog opens.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateDialogFragment2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.FileProvider;
import com.jalralin.collagemaker.util.ToastUtils;

import java.io.File;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * What the result pages do with a saved picture: share it to the app of the tapped share target,
 * and ask for a rating after enough saves.
 */
class ResultHelper {
    /**
     * The app of each share target id of ShareAdapter: 0 lets the user choose, 1 is the saved
     * file itself and 7 is e-mail.
     */
    private static final String[] SHARE_PACKAGES = {
            null, null, "com.instagram.android", "com.whatsapp", "com.facebook.katana",
            "com.facebook.orca", "com.twitter.android", null
    };

    /**
     * Only static helpers; no instance is made.
     */
    private ResultHelper() {
    }

    /**
     * Shows the five-star prompt once three pictures have been saved, at most twice, and never
     * after the user has rated; force shows it regardless. RateDialogFragment2 moves the counts on
     * when it closes.
     */
    static void showRateDialog(boolean force, AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: a call that is not forced, with the app not rated, a rateCount of 1 and 3
        // saves, passes the check and stores 2, so the next call stops at rateCount >= 2.
        int rateCount = AppPreferences.getRateCount(activity);
        if (!force && (AppPreferences.isRated(activity) || rateCount >= 2
                || AppPreferences.getSavedCount(activity) < 3)) {
            return;
        }
        // Counted when the prompt is asked for, not when the user answers it.
        AppPreferences.getPreferences(activity).edit().putInt("getRateCount", rateCount + 1).apply();
        new RateDialogFragment2().showSafely(activity.getSupportFragmentManager());
    }

    /** Hands the saved picture to the target the share holder stands for. */
    static void shareImage(Activity activity, RecyclerView.ViewHolder holder, String path) {
        if (activity == null || TextUtils.isEmpty(path) || !new File(path).exists()
                || !(holder instanceof ShareAdapter.ShareHolder)) {
            return;
        }
        // The holder's position is the target id, which is also the index into SHARE_PACKAGES.
        int target = ((ShareAdapter.ShareHolder) holder).getItemPosition();
        if (target == 1) {
            // The picture is saved already: say where.
            ToastUtils.showToast(activity.getString(R.string.nl) + ": " + path, 1);
            return;
        }
        // The uri from FileProvider is what goes in EXTRA_STREAM; FLAG_GRANT_READ_URI_PERMISSION
        // below lets the receiving app read it.
        Uri uri = FileProvider.getFileUri(activity, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The selector keeps ACTION_SEND with its attachment but lets only apps that handle
        // mailto: answer it.
        if (target == 7) {
            intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        } else if (target > 1 && target < SHARE_PACKAGES.length) {
            intent.setPackage(SHARE_PACKAGES[target]);
        }
        try {
            // Target 0 leaves the pick to the user through the system chooser.
            if (target == 0) {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mx)));
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // The app is not installed: its store page is offered instead.
            if (target > 1 && target < SHARE_PACKAGES.length && SHARE_PACKAGES[target] != null) {
                // Targets 0 and 7 have no package, so a failure for them ends without any message.
                ToastUtils.openMarket(activity, SHARE_PACKAGES[target]);
            }
        }
    }
}
