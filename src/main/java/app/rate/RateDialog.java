/*
 * Shows a five-star rating dialog that sends the user either to the store or to a checkbox
 * feedback dialog, and reports each step to an optional RateEventListener. show() does nothing for
 * locales matched by isIndonesianLocale. Otherwise it inflates the view, wires one
 * StarClickListener to all five stars, shows the dialog and starts the star animation 1.2 s later.
 * The stars and the rate button share the rating field: stars set it to 0–5 and update the image,
 * texts and button. The button reads it to choose the store (5) or the feedback dialog (1–4).
 * Exceptions in show() go to listener.onError instead of propagating.
 */
package app.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.rate.config.RateConfig;
import app.rate.dialog.RateDialogBuilder;
import app.rate.listener.RateEventListener;

import com.obrobex.rate.view.RatingController;
import com.obrobex.rate.view.StarCheckView;

import java.util.ArrayList;
import java.util.Locale;

import photocollage.photoeditor.photocollageeditos.R;

public class RateDialog {
  /**
   * Created right after the dialog is shown; star clicks call setRating on it with the rating
   * minus one.
   */
  private RatingController starAnimator;

  /**
   * Its drawable changes with each rating through animateImage.
   */
  private ImageView feedbackImage;
  private StarCheckView star1;
  private StarCheckView star2;
  private StarCheckView star3;
  private StarCheckView star4;
  private StarCheckView star5;
  private TextView rateButton;
  /**
   * The rating dialog itself; the five-star paths check isShowing before dismissing it again.
   */
  private Dialog dialog;
  private TextView prompt, headline, subtitle;
  /**
   * Current star count, 0 when nothing is selected; StarClickListener writes it and the rate
   * button handler reads it.
   */
  private int rating = 0;
  /**
   * Kept at half opacity together with the rate button until a rating above zero is chosen.
   */
  private LinearLayout contentLayout;

  /**
   * Swaps the image in two steps: shrink and fade to 0.2 over 120 ms, then set the new drawable
   * and grow back to full size and opacity over another 120 ms. Does nothing until show() has
   * bound feedbackImage.
   */
  private void animateImage(final int resId) {
    if (feedbackImage != null) {
      feedbackImage.animate()
          .scaleX(0.2f)
          .scaleY(0.2f)
          .alpha(0.2f)
          .setDuration(120)
          .setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              try {
                // Runs when the shrink ends, so the new drawable appears while the image is at its
                // smallest.
                feedbackImage.setImageResource(resId);
                feedbackImage.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(120);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    }
  }

  /**
   * Requires a non-null config; listener may be null because every callback checks it first.
   */
  void show(final Context context, final RateConfig config, final RateEventListener listener) {
    try {
      boolean shouldHideRateDialog = false;
      if (isIndonesianLocale(Locale.getDefault())) {
        shouldHideRateDialog = true;
      }

      Configuration configuration = context.getResources().getConfiguration();
      // Both the JVM default locale and the resource locale are tested, so a match in either one
      // hides the dialog and no Show event is logged.
      if (configuration != null && isIndonesianLocale(configuration.locale)) {
        shouldHideRateDialog = true;
      }

      if (shouldHideRateDialog) {
        return;
      }

      if (listener != null) {
        listener.logEvent("AppRate_new", "Show", "");
      }

      RateDialogBuilder builder = new RateDialogBuilder(context);
      View v;
      // If rtl is set but supportsRtl is not, a separate layout is used. Otherwise the regular
      // layout is used, and for rtl two of its views are mirrored with a negative horizontal
      // scale.
      if (config.rtl && !config.supportsRtl) {
        v = LayoutInflater.from(context).inflate(R.layout.eb, null);
      } else {
        v = LayoutInflater.from(context).inflate(R.layout.e_, null);
        if (config.rtl) {
          ((ImageView) v.findViewById(R.id.tq)).setScaleX(-1);
          v.findViewById(R.id.q1).setScaleX(-1);
        }
      }
      builder.b(v);

      feedbackImage = v.findViewById(R.id.tp);
      prompt = v.findViewById(R.id.u0);
      contentLayout = v.findViewById(R.id.pz);
      rateButton = v.findViewById(R.id.py);
      headline = v.findViewById(R.id.tu);
      subtitle = v.findViewById(R.id.tt);
      // Without darkTheme the colors of the inflated layout are kept.
      if (config.darkTheme) {
        v.setBackgroundResource(R.drawable.s4);
        prompt.setTextColor(ContextCompat.getColor(context, R.color.ga));
        headline.setTextColor(ContextCompat.getColor(context, R.color.ga));
        subtitle.setTextColor(ContextCompat.getColor(context, R.color.ga));
      }
      // Sets the same state that StarClickListener restores at rating 0: prompt shown, headline
      // and subtitle hidden, button disabled and half transparent.
      feedbackImage.setImageResource(R.drawable.z0);
      prompt.setText(config.promptText);
      prompt.setVisibility(View.VISIBLE);
      headline.setVisibility(View.INVISIBLE);
      subtitle.setVisibility(View.INVISIBLE);
      rateButton.setEnabled(false);
      rateButton.setAlpha(0.5f);
      contentLayout.setAlpha(0.5f);
      // buttonText is a string resource id; the label is uppercased with the default locale.
      rateButton.setText(context.getString(config.buttonText)
          .toUpperCase());
      star1 = v.findViewById(R.id.tv);
      star2 = v.findViewById(R.id.tw);
      star3 = v.findViewById(R.id.tx);
      star4 = v.findViewById(R.id.ty);
      star5 = v.findViewById(R.id.tz);
      // One shared listener tells the stars apart by view id.
      StarClickListener starClickListener = new StarClickListener(config, listener);
      star1.setOnClickListener(starClickListener);
      star2.setOnClickListener(starClickListener);
      star3.setOnClickListener(starClickListener);
      star4.setOnClickListener(starClickListener);
      star5.setOnClickListener(starClickListener);
      dialog = builder.a();
      // The parameter shadows the field, so this dismisses the dialog that was cancelled; the
      // dismiss listener set below then also reports onDismissed(1).
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
          if (listener != null) {
            listener.onCanceled(1);
            listener.logEvent("AppRate_new", "Show", "cancel");
          }
          dialog.dismiss();
        }
      });
      // The button is enabled only for ratings 1 to 5, so rating > 4 means exactly five stars.
      rateButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Dismissing first fires onDismissed(1) before either branch runs.
          dialog.dismiss();
          if (rating > 4) {
            RateManager.openStore(context, config);
            if (listener != null) {
              listener.onReviewRequested();
              listener.logEvent("AppRate_new", "Like", "Review");
            }
            if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();
            }
          } else {
            // One FeedbackHelper instance is handed to all three feedback handlers below.
            FeedbackHelper feedbackHelper = new FeedbackHelper();
            try {
              if (listener != null) {
                listener.logEvent("AppRate_new", "DoNotLike", "");
              }
              RateDialogBuilder feedbackDialog = new RateDialogBuilder(context);
              View content =
                  LayoutInflater.from(context).inflate(R.layout.ea, null);
              feedbackDialog.b(content);
              // This local shadows the field for the rest of the branch, so the handlers below
              // receive the feedback dialog, not the rating dialog.
              final Dialog dialog = feedbackDialog.a();

              CheckBox check1 = content.findViewById(R.id.jz);
              CheckBox check2 = content.findViewById(R.id.k0);
              CheckBox check3 = content.findViewById(R.id.k1);
              CheckBox check4 = content.findViewById(R.id.k2);
              CheckBox check5 = content.findViewById(R.id.k3);
              Button laterBtn = content.findViewById(R.id.e9);
              laterBtn.setText(context.getString(R.string.gu).toUpperCase());
              // laterBtn closes without sending; submitBtn hands all five checkboxes to
              // FeedbackSubmitListener.
              laterBtn.setOnClickListener(
                  new NoFeedbackClickListener(feedbackHelper, listener, dialog));
              Button submitBtn = content.findViewById(R.id.g5);
              submitBtn.setText(context.getString(R.string.gy).toUpperCase());
              submitBtn.setOnClickListener(
                  new FeedbackSubmitListener(feedbackHelper, dialog, listener, check1,
                      check2, check3, check4, check5));
              // Any close of the feedback dialog reports onDismissed(3), distinct from the 1 used
              // by the rating dialog.
              dialog.setOnDismissListener(new RateDismissListener(feedbackHelper, listener));
              if (config.darkTheme) {
                content.setBackgroundResource(R.drawable.s4);
                TextView tv = content.findViewById(R.id.k5);
                tv.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check1.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check2.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check3.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check4.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check5.setTextColor(ContextCompat.getColor(context, R.color.ga));
                check1.setButtonDrawable(R.drawable.s2);
                check2.setButtonDrawable(R.drawable.s2);
                check3.setButtonDrawable(R.drawable.s2);
                check4.setButtonDrawable(R.drawable.s2);
                check5.setButtonDrawable(R.drawable.s2);
                laterBtn.setTextColor(ContextCompat.getColor(context, R.color.g8));
                submitBtn.setTextColor(ContextCompat.getColor(context, R.color.g8));
              }
              dialog.show();
            } catch (Exception e) {
              // By this point the rating dialog is already dismissed, so a failure leaves no
              // dialog on screen.
              if (listener != null) {
                listener.onError(e);
              }
              e.printStackTrace();
            }
          }
        }
      });
      // Fires on every close of the rating dialog, including after a cancel and after either
      // rate-button branch.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
          if (listener != null) {
            listener.onDismissed(1);
          }
        }
      });
      dialog.show();
      // In mirror mode star5 stands for rating 1 and star1 for rating 5, so the list is reversed
      // to keep list order equal to rating order.
      ArrayList<StarCheckView> checkViews = new ArrayList<>();
      if (config.rtl && !config.supportsRtl) {
        checkViews.add(star5);
        checkViews.add(star4);
        checkViews.add(star3);
        checkViews.add(star2);
        checkViews.add(star1);
      } else {
        checkViews.add(star1);
        checkViews.add(star2);
        checkViews.add(star3);
        checkViews.add(star4);
        checkViews.add(star5);
      }
      starAnimator = new RatingController(checkViews);
      // Delayed 1200 ms after the dialog is shown; postDelayed runs the start on the view's
      // thread.
      v.postDelayed(new Runnable() {
        @Override public void run() {
          starAnimator.start();
        }
      }, 1200);
    } catch (Exception e) {
      if (listener != null) {
        listener.onError(e);
      }
      e.printStackTrace();
    }
  }

  /**
   * Returns true when the country is "ID" in any case, or when the lowercased language starts with
   * "in". A null locale, empty fields or any exception give false. Example: language "in" with
   * country "US" gives true through the language test.
   */
  private boolean isIndonesianLocale(Locale defaultLocale) {
    try {
      if (defaultLocale != null) {
        String country = defaultLocale.getCountry();
        String language = defaultLocale.getLanguage();

        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
          return true;
        }

        if (!TextUtils.isEmpty(language)) {
          if (language.toLowerCase()
              .startsWith("in")) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Maps a tapped star to a rating, sets all five check states, then updates the image, texts and
   * button. Tapping the star that equals the current rating lowers the rating by one and unchecks
   * only that star, so a second tap on the same star toggles between n and n−1.
   */
  private class StarClickListener implements View.OnClickListener {
    RateEventListener listener;
    RateConfig settings;

    public StarClickListener(RateConfig settings, RateEventListener listener) {
      this.settings = settings;
      this.listener = listener;
    }

    @Override public void onClick(View v) {
      int id = v.getId();
      boolean layoutChanged = false;
      // In mirror mode star1 (R.id.tv) means 5 and checked stars fill from star5 toward star1;
      // otherwise star1 means 1 and they fill from star1.
      boolean mirror = settings.rtl && !settings.supportsRtl;
      // Example: from rating 0, tapping star4 gives 2 with star4 and star5 checked; tapping star4
      // again gives 1 and unchecks only star4.
      if (mirror) {
        if (id == R.id.tv) {
          if (rating == 5) {
            rating = 4;
            star1.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 5;
            star1.setChecked(true);
            star2.setChecked(true);
            star3.setChecked(true);
            star4.setChecked(true);
            star5.setChecked(true);
          }
        } else if (id == R.id.tw) {
          if (rating == 4) {
            rating = 3;
            star2.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 4;
            star1.setChecked(false);
            star2.setChecked(true);
            star3.setChecked(true);
            star4.setChecked(true);
            star5.setChecked(true);
          }
        } else if (id == R.id.tx) {
          if (rating == 3) {
            rating = 2;
            star3.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 3;
            star1.setChecked(false);
            star2.setChecked(false);
            star3.setChecked(true);
            star4.setChecked(true);
            star5.setChecked(true);
          }
        } else if (id == R.id.ty) {
          if (rating == 2) {
            rating = 1;
            star4.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 2;
            star1.setChecked(false);
            star2.setChecked(false);
            star3.setChecked(false);
            star4.setChecked(true);
            star5.setChecked(true);
          }
        } else if (id == R.id.tz) {
          if (rating == 1) {
            rating = 0;
            star5.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 1;
            star1.setChecked(false);
            star2.setChecked(false);
            star3.setChecked(false);
            star4.setChecked(false);
            star5.setChecked(true);
          }
        }
      } else {
        // Example: with rating 3, tapping star3 gives 2 and clears star3 while star1 and star2
        // stay checked; tapping star3 again restores 3.
        if (id == R.id.tv) {
          if (rating == 1) {
            rating = 0;
            star1.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 1;
            star1.setChecked(true);
            star2.setChecked(false);
            star3.setChecked(false);
            star4.setChecked(false);
            star5.setChecked(false);
          }
        } else if (id == R.id.tw) {
          if (rating == 2) {
            rating = 1;
            star2.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 2;
            star1.setChecked(true);
            star2.setChecked(true);
            star3.setChecked(false);
            star4.setChecked(false);
            star5.setChecked(false);
          }
        } else if (id == R.id.tx) {
          if (rating == 3) {
            rating = 2;
            star3.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 3;
            star1.setChecked(true);
            star2.setChecked(true);
            star3.setChecked(true);
            star4.setChecked(false);
            star5.setChecked(false);
          }
        } else if (id == R.id.ty) {
          if (rating == 4) {
            rating = 3;
            star4.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 4;
            star1.setChecked(true);
            star2.setChecked(true);
            star3.setChecked(true);
            star4.setChecked(true);
            star5.setChecked(false);
          }
        } else if (id == R.id.tz) {
          if (rating == 5) {
            rating = 4;
            star5.setChecked(false);
          } else {
            layoutChanged = rating == 0;
            rating = 5;
            star1.setChecked(true);
            star2.setChecked(true);
            star3.setChecked(true);
            star4.setChecked(true);
            star5.setChecked(true);
          }
        }
      }

      // The z0 default is used only at rating 0, which animates it directly inside the switch.
      int imageResId = R.drawable.z0;
      // Ratings 1 to 5 pass the rating minus one to the animator (rating 4 calls setRating(3)) and
      // pick drawables z1 to z5. Rating 0 resets the view to the state show() sets up.
      switch (rating) {
        case 0:
          animateImage(R.drawable.z0);
          prompt.setVisibility(View.VISIBLE);
          headline.setVisibility(View.INVISIBLE);
          subtitle.setVisibility(View.INVISIBLE);
          rateButton.setEnabled(false);
          rateButton.setAlpha(0.5f);
          contentLayout.setAlpha(0.5f);
          break;
        case 1:
          starAnimator.setRating(0);
          imageResId = R.drawable.z1;
          break;
        case 2:
          starAnimator.setRating(1);
          imageResId = R.drawable.z2;
          break;
        case 3:
          starAnimator.setRating(2);
          imageResId = R.drawable.z3;
          break;
        case 4:
          starAnimator.setRating(3);
          imageResId = R.drawable.z4;
          break;
        case 5:
          starAnimator.setRating(4);
          imageResId = R.drawable.z5;
          break;
        default:
          break;
      }
      // Ratings 1–3 share one headline and subtitle pair and 4–5 share another; the button label
      // for 5 differs from the one for 1–4.
      if (rating != 0) {
        int headlineResId = R.string.hf;
        int subtitleResId = R.string.hb;
        int btnTxt = R.string.gx;
        if (rating >= 4) {
          headlineResId = R.string.hd;
          subtitleResId = R.string.hi;
        }
        if (rating == 5) {
          btnTxt = R.string.gw;
        }
        animateImage(imageResId);
        prompt.setVisibility(View.INVISIBLE);
        headline.setVisibility(View.VISIBLE);
        subtitle.setVisibility(View.VISIBLE);
        headline.setText(headlineResId);
        subtitle.setText(subtitleResId);
        rateButton.setText(btnTxt);
        rateButton.setEnabled(true);
        rateButton.setAlpha(1f);
        contentLayout.setAlpha(1f);

        // With directStore, reaching five stars opens the store at once without the button and
        // reports the same events as the button's five-star path.
        if (settings.directStore && rating == 5) {
          RateManager.openStore(v.getContext(), settings);
          if (listener != null) {
            listener.onReviewRequested();
            listener.logEvent("AppRate_new", "Like", "Review");
          }
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      }
    }
  }
}
