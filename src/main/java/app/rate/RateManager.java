/*
 * Builds one RateConfig from the context in the constructor and passes it to a new RateDialog on
 * each show() call. openStore is the static helper the dialog calls to open the store listing.
 */
package app.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.rate.config.RateConfig;
import app.rate.listener.RateEventListener;

import photocollage.photoeditor.photocollageeditos.R;

public class RateManager {
  RateConfig settings = null;

  public RateManager(Context context, boolean directStore, boolean darkTheme) {
    settings = new RateConfig();
    boolean rtl = false;
    try {
      // The language codes ar, iw, fa and ur set rtl; a missing locale or any other error leaves
      // it false.
      String language =
          context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
      if (language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals(
          "ur")) {
        rtl = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    settings.rtl = rtl;
    // Tests one bit of the application flags. When it is set, RateDialog mirrors the regular
    // layout instead of using its separate one.
    settings.supportsRtl = (context.getApplicationInfo().flags & 4194304) == 4194304;
    settings.directStore = directStore;
    settings.darkTheme = darkTheme;
    settings.storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    settings.storePackage = "com.android.vending";
    settings.promptText = context.getResources().getString(R.string.gz);
  }

  public void show(Context context, RateEventListener listener) {
    new RateDialog().show(context, settings, listener);
  }

  public static void openStore(Context context, RateConfig config) {
    try {
      // The first attempt limits the intent to storePackage. If startActivity throws, for example
      // when no matching activity exists, a second attempt opens the same URL with any handler and
      // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs. If both fail, the errors are
      // only printed.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl));
      if (!TextUtils.isEmpty(config.storePackage)) {
        intent.setPackage(config.storePackage);
      }
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
  }
}
