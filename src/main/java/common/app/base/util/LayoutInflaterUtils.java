/*
 * Gathers one-line helpers around framework calls: inflation, colour lookup, string building, a
 * centring formula, one-key preference writes, Logger output and passing an ad load failure to an
 * adapter listener. None keeps state; each result comes straight from its arguments and the call
 * it wraps.
 */
package common.app.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.obrobex.baseadlib.request.AdError2;
import com.obrobex.baseadlib.request.adapter.AdAdapterBase;

import java.util.ArrayList;

/**
 * Short shared helpers used all over the app: inflating rows, colouring text, building
 * strings and paths, writing one preference to the app's preferences file, logging a labelled
 * value, and reporting an ad load failure.
 */
public class LayoutInflaterUtils {

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The parent only supplies the context; the view is attached to root rather than parent,
        // and only when attachToRoot is true, in which case inflate returns root.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * Sets the text colour from a colour resource.
     */
    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    /**
     * Appends both parts to the builder and returns the builder's whole text.
     */
    public static String append(StringBuilder builder, String first, String second) {
        // The builder keeps what is appended, and the result includes what it held before: "a"
        // plus "b" and "c" gives "abc".
        return builder.append(first).append(second).toString();
    }

    /**
     * (container - size * count) / divisor: with divisor 2, the offset that centres count
     * blocks of the given size in the container.
     */
    public static float centerOffset(float size, float count, float container, float divisor) {
        // Size 40, count 3, container 200 and divisor 2 give (200 - 120) / 2 = 40; blocks wider
        // than the container give a negative offset, and a zero divisor gives infinity or NaN
        // rather than throwing.
        return (container - size * count) / divisor;
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes asynchronously, so the value is in memory at once but may not yet be on
        // disk.
        AppPreferences.getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        AppPreferences.getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Logs label + value under the tag.
     */
    public static void log(String label, String value, String tag) {
        // No separator is added, so the label carries its own, e.g. "width=" and "12" log
        // "width=12".
        Logger.debug(tag, label + value);
    }

    public static void logValue(String label, int value, String tag) {
        log(label, String.valueOf(value), tag);
    }

    /**
     * Tells the ad listener that loading failed, with the message as the error.
     */
    public static void failWithMessage(String message, AdAdapterBase.AdAdapterListener listener,
                                       Activity activity) {
        listener.onAdLoadFailed(activity, new AdError2(message));
    }
}
