package app.rate;

/**
 * Marks one feedback round; handed to the feedback dialog's listeners.
 */
class FeedbackHelper {
}
