/*
 * AbsViewClickWrapper is an abstract Parcelable that subclasses extend to supply dialog and click
 * listeners. Each listener getter returns null until it is overridden, and putString and getString
 * go through the one static bundle.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Holder of the helpers that the app's fragments are built with.
 */
public class FragmentFactory {

   public static abstract class AbsViewClickWrapper implements Parcelable  {
      /**
       * The bundle is static, so every instance shares one set of keys and a putString on one wrapper
       * is seen by all.
       */
      private static final Bundle bundle = new Bundle();

      public void putString(String key, String value) {
         bundle.putString(key, value);
      }

      public String getString(String key) {
         return bundle.getString(key);
      }

      /**
       * The four listener getters default to null, so a subclass overrides only the ones it needs.
       */
      public View.OnClickListener getClickListener() {
         return null;
      }

      public DialogInterface.OnCancelListener getCancelListener() {
         return null;
      }

      public DialogInterface.OnDismissListener getDismissListener() {
         return null;
      }

      public View.OnClickListener getButtonClickListener() {
         return null;
      }

      /**
       * 0 means the flattened form holds no file descriptors or other special objects.
       */
      public int describeContents() {
         return 0;
      }

      /**
       * Nothing is written, so the bundle contents do not travel through a Parcel.
       */
      public void writeToParcel(Parcel dest, int flags) {
      }
   }
}
