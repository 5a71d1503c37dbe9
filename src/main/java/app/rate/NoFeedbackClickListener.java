/*
 * Closes the low-rating feedback dialog without sending anything, reporting a cancel with code 3
 * first.
 */
package app.rate;

import android.app.Dialog;
import android.view.View;

import app.rate.listener.RateEventListener;

class NoFeedbackClickListener implements View.OnClickListener {
  final Dialog dialog;
  final RateEventListener listener;

  NoFeedbackClickListener(FeedbackHelper feedbackHelper, RateEventListener listener, Dialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      listener.onCanceled(3);
      listener.logEvent("AppRate_new", "DoNotLike", "NoFeedback");
    }
    // This dismissal also fires the RateDismissListener that RateDialog attaches, so
    // onDismissed(3) follows.
    dialog.dismiss();
  }
}
