/*
 * Maps between the stored language name and a Locale: getLanguage gives the label for settings,
 * and wrapContext applies the choice to a context and to the process-wide default locale.
 * findLocale matches a stored name against each locale's self-named label, the form that ownName
 * produces capitalised.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

/**
 * The language the user picked for the app. It is stored by its own name, such as "Dansk" or
 * "Español"; an empty setting follows the system.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /** The app language's own name. */
    public static String getLanguage(Context context) {
        String name = AppPreferences.getLanguage(context);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // With nothing stored, the label comes from the context's own configuration, which on an
        // unwrapped context is the system language.
        return ownName(context.getResources().getConfiguration().locale);
    }

    /** A context whose resources are in the app language. */
    public static Context wrapContext(Context base) {
        Locale locale = findLocale(AppPreferences.getLanguage(base));
        if (locale == null) {
            // Resetting the default to the system locale undoes an earlier setDefault from a
            // previously chosen language; base is returned untouched.
            Locale.setDefault(Resources.getSystem().getConfiguration().locale);
            return base;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static Locale findLocale(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            // Each locale is named in its own language, so "Español" matches Spanish with case
            // ignored.
            if (name.equalsIgnoreCase(locale.getDisplayLanguage(locale))
                    || name.equalsIgnoreCase(locale.getDisplayName(locale))
                    // Indonesian is stored by its long name, "Bahasa Indonesia".
                    || name.equalsIgnoreCase("Bahasa " + locale.getDisplayLanguage(locale))) {
                // The language alone, not the region of whichever locale came first.
                return new Locale(locale.getLanguage());
            }
        }
        return null;
    }

    public static String ownName(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String name = locale.getDisplayLanguage(locale);
        // Capitalises by the locale's rules, e.g. "dansk" becomes "Dansk"; an empty name skips
        // this because substring(0, 1) would throw.
        if (name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
