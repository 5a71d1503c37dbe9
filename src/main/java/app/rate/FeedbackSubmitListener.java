/*
 * Turns a tap on the feedback dialog's submit button into one analytics event per ticked reason
 * box, then closes the dialog whether or not any box was ticked.
 */
package app.rate;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.rate.listener.RateEventListener;

/**
 * Sends the checked feedback reasons as events, then closes the feedback dialog.
 */
class FeedbackSubmitListener implements View.OnClickListener {
  final Dialog dialog;
  final RateEventListener listener;
  final CheckBox[] checks;

  FeedbackSubmitListener(FeedbackHelper feedbackHelper, Dialog dialog, RateEventListener listener,
      CheckBox check1, CheckBox check2, CheckBox check3, CheckBox check4, CheckBox check5) {
    this.dialog = dialog;
    this.listener = listener;
    // The array position decides the label: ticking check3 logs "Feedback3", and a null box is
    // skipped.
    this.checks = new CheckBox[] {check1, check2, check3, check4, check5};
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      for (int i = 0; i < checks.length; i++) {
        if (checks[i] != null && checks[i].isChecked()) {
          listener.logEvent("AppRate_new", "DoNotLike", "Feedback" + (i + 1));
        }
      }
    }
    dialog.dismiss();
  }
}
