/*
 * Thin wrapper over AlertDialog.Builder: call b with the content view before a, since a builds the
 * dialog from whatever the builder holds at that moment.
 */
package app.rate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds a dialog around one content view.
 */
public class RateDialogBuilder {
  private final AlertDialog.Builder builder;

  public RateDialogBuilder(Context context) {
    builder = new AlertDialog.Builder(context);
  }

  /** Sets the content view. */
  public void b(View view) {
    builder.setView(view);
  }

  /** Creates the dialog. */
  public Dialog a() {
    return builder.create();
  }
}
