/*
 * Reports onDismissed(3) to an optional listener whenever the feedback dialog that RateDialog
 * attaches it to closes.
 */
package app.rate;

import android.content.DialogInterface;

import app.rate.listener.RateEventListener;

class RateDismissListener implements DialogInterface.OnDismissListener {
  final RateEventListener listener;

  RateDismissListener(FeedbackHelper feedbackHelper, RateEventListener listener) {
    this.listener = listener;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    if (listener != null) {
      listener.onDismissed(3);
    }
  }
}
