/*
 * Callbacks the rating flow reports to: coded cancels and dismissals, review requests, errors and
 * analytics events.
 */
package app.rate.listener;

/**
 * Events of the rating dialogs. Codes: 1 for the rating dialog, 3 for the feedback dialog.
 */
public interface RateEventListener {
  void onCanceled(int code);

  void onDismissed(int code);

  void onReviewRequested();

  void onError(Exception e);

  void logEvent(String category, String action, String label);
}
