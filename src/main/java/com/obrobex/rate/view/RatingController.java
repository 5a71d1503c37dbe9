/*
 * Drives a row of StarCheckView stars: start lights them one by one through delayed Handler
 * messages, and setRating shows a chosen rating at once. After the last step, the controller hangs
 * a CheckAnimationHolder on the last star. RingEndListener reads that holder when the star's ring
 * animation ends and, if no rating was set, clears the stars and wobbles that star. The animating
 * flag and rotationAnimator are shared with those listeners.
 */
package com.obrobex.rate.view;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class RatingController {
    private List<StarCheckView> stars;
    RatingListener listener;
    boolean animating = false;
    ObjectAnimator rotationAnimator;

    /**
     * Message what 1 carries the next index in arg1, the last index in arg2 and the animate flag
     * in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                animateStep(msg.arg1, msg.arg2, (boolean) msg.obj);
            }
        }
    };

    /**
     * -1 means no rating yet; start only runs in that state.
     */
    private int currentRating = -1;

    public RatingController(List<StarCheckView> stars) {
        this.stars = stars;

    }

    final void resetStars() {
        if(stars == null) {
            return;
        }
        for(StarCheckView star : stars) {
            if(star != null) {
                star.setChecked(false);
            }
        }
    }

    public void start() {
        if(stars != null && currentRating < 0) {
            animating = false;
            resetStars();
            animateStep(0, stars.size()-1, true);
        }
    }

    public boolean setRating(int rating) {
        if(currentRating == rating) {
            return false;
        }
        currentRating = rating;
        // Dropping pending steps stops the start sequence. Setting animating first means the ring
        // ends fired by the cancels below will not start the wobble.
        handler.removeMessages(1);
        animating = true;
        if(rotationAnimator != null) {
            rotationAnimator.end();
        }

        // Ratings are 0-based: rating 2 checks the first three stars. Every star's animators are
        // cancelled either way.
        for(int i = 0; i < stars.size(); i++) {
            stars.get(i).setCheckedAnimated(i <= rating, false);
        }
        return true;
    }

    private void animateStep(int index, int last, boolean animate) {
        // Past the last index, or an out-of-range or null star, ends the sequence.
        if(last < index || stars == null || stars.size() <= index || index < 0) {
            onAnimationFinished(animate);
            return;
        }
        StarCheckView check = stars.get(index);
        if(check == null) {
            onAnimationFinished(animate);
            return;
        }
        check.setStep(index);
        check.setCheckedAnimated(true, true);

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index + 1;
        msg.arg2 = last;
        msg.obj = animate;

        // With 5 stars, stars 0 to 4 light at 0, 160, 320, 480 and 640 ms, and the message for
        // index 5 at 800 ms finishes the sequence.
        handler.sendMessageDelayed(msg, 160);
    }

    private void onAnimationFinished(boolean animate) {
        if(stars == null || stars.size() <= 0) {
            return;
        }
        StarCheckView check = stars.get(stars.size() -1);
        if(check == null) {
            return;
        }
        // In the 5-star case, the last ring starts at 640 ms and runs 1200 ms, so it ends at 1840
        // ms, after this listener is set at 800 ms.
        check.setListener(new CheckAnimationHolder(this, animate, check));
    }

    // Listener set on the last star; its ring animation end triggers the wobble of that star
    static class CheckAnimationHolder implements StarCheckView.StarCheckListener {
        final RatingController controller;
        final boolean animate;
        final StarCheckView view;

        CheckAnimationHolder(RatingController controller, boolean animate, StarCheckView view) {
            this.controller = controller;
            this.animate = animate;
            this.view = view;
        }
    }

    public interface RatingListener {
    }
}
