/*
 * Static helpers that animate views and fragment views in and out with circular reveals, vertical
 * slides and horizontal slides. They also remove or pop fragments found by tag and ask the media
 * scanner to index a saved file. Fragments are always looked up with the class's full name as tag,
 * so callers must have added them under that tag. On API levels below 21 the fragment reveal
 * helpers pop or remove the fragment at once. The other API-guarded reveals do nothing there.
 * Slide and fragment-based reveal helpers set the final visibility directly when the fragment or
 * its view is missing.
 */
package com.jalralin.baseutils.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AnimationUtils2 {
    /**
     * Issues both a back-stack pop and a removal transaction for the tagged fragment. If
     * popBackStack throws IllegalStateException, the commit is skipped; the exception is printed
     * and not rethrown.
     */
    private static void removeFragment(AppCompatActivity activity, Class<?> clazz) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        try {
            fragmentManager.popBackStack();
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks a circle centred on (x, y) from the view's larger side down to 0 over 200 ms. When
     * it ends, the view is hidden and the tagged fragment is removed. A detached or missing view
     * skips the animation and removes the fragment immediately.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void hideFragmentWithReveal(AppCompatActivity activity, Fragment fragment, int x, int y) {
        if (fragment == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            removeFragment(activity, fragment.getClass());
            return;
        }

        final View view = fragment.getView();
        if (view == null || !view.isAttachedToWindow()) {
            Logger.log("AnimationUtils", "failed, view is null or not AttachedToWindow");
            removeFragment(activity, fragment.getClass());
            return;
        }

        // The start radius is the larger side, so a 1080x1920 view starts from a 1920 px circle.
        float finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, x, y, finalRadius, 0);
        circularReveal.setDuration(200);
        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the view before removal keeps it from showing at full size once the
                // reveal clip stops applying at the end of the animation.
                view.setVisibility(View.INVISIBLE);
                removeFragment(activity, fragment.getClass());
            }
        });
        circularReveal.start();
    }

    /**
     * Acts only when a fragment with the class-name tag exists, and then pops the top back-stack
     * entry, whichever fragment that entry holds.
     */
    public static void popFragment(AppCompatActivity activity, Class<?> clazz) {
        if (activity == null || clazz == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            return;
        }
        try {
            fragmentManager.popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shrinking reveal as hideFragmentWithReveal, but the duration comes from the caller. The
     * finish work goes to a RevealEndListener given the view, activity and class. When there is no
     * tagged fragment or usable view, it falls back to popFragment.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void removeFragmentWithReveal(final AppCompatActivity activity, final Class<?> clazz, int x, int y, long duration) {
        if (clazz == null || activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popFragment(activity, clazz);
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            fragment = null;
        }
        if(fragment == null) {
            popFragment(activity, clazz);
            return;
        }

        final View view= fragment.getView();
        if(view == null || !view.isAttachedToWindow()) {
            Logger.log("AnimationUtils", "failed, view is null or not AttachedToWindow");
            popFragment(activity, fragment.getClass());
            return;
        }

        float finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, x, y, finalRadius, 0);
        circularReveal.setDuration(duration);
        circularReveal.addListener(new RevealEndListener(view, activity, clazz));
        circularReveal.start();
    }

    /**
     * Grows a circle from radius 0 to the given radius at (cx, cy) over 200 ms. Below API 21 or on
     * a detached view it returns without changing visibility.
     */
    public static void circularRevealShowAt(View view, int cx, int cy, int radius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if(view == null || !view.isAttachedToWindow()) {
            Logger.log("AnimationUtils", "failed, view is not AttachedToWindow");
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        animator.setDuration(200);
        // The view is made visible before the animator starts so the growing clip is actually
        // drawn.
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Slides the view up into place over 200 ms. It starts below by the fragment view's measured
     * height, so a 600 px tall fragment view starts 600 px down. The view becomes visible when the
     * animation starts.
     */
    public static void slideIn(Fragment fragment, final View view) {
        if (view == null) {
            return;
        }

        if (fragment == null || fragment.getView() == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        Animator translateYAnim = ObjectAnimator.ofFloat(view, "translationY",
                fragment.getView().getMeasuredHeight(), 0);

        animatorSet.playTogether(translateYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Reverse of slideIn: it moves the view from its place down by the fragment view's measured
     * height. The view is set to GONE on end and on cancel, so an interrupted slide never leaves
     * it visible part-way.
     */
    public static void slideOutToBottom(Fragment fragment, final View view) {
        if (view == null) {
            return;
        }

        if (fragment == null || fragment.getView() == null) {
            view.setVisibility(View.GONE);
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        Animator translateYAnim = ObjectAnimator.ofFloat(view, "translationY",
                0, fragment.getView().getMeasuredHeight());

        animatorSet.playTogether(translateYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Expands the reveal from the centre of the fragment view's bounds in its parent's
     * coordinates. For left 0, right 1080, top 0 and bottom 1920, the circle grows from (540, 960)
     * to radius 1920 over 300 ms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void circularRevealShow(Fragment fragment, final View view) {
        if (view == null) {
            return;
        }
        if (fragment == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        View v = fragment.getView();
        if (v == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        int cx = (v.getLeft() + v.getRight()) / 2;
        int cy = (v.getTop() + v.getBottom()) / 2;
        float finalRadius = Math.max(v.getWidth(), v.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        animator.setDuration(300);
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Shrinks from the centre of the fragment view's bounds over 300 ms and hides the view at the
     * end. The start radius is the width only, not the larger side.
     */
    @TargetApi(21)
    public static void circularRevealHide(Fragment fragment, final View view) {
        if (view == null) {
            return;
        }
        if (fragment == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        View v = fragment.getView();
        if (v == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        int cx = (v.getLeft() + v.getRight()) / 2;
        int cy = (v.getTop() + v.getBottom()) / 2;
        float startRadius = v.getWidth();
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy,
                startRadius, 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    public static void sendScanBroadcast(Context context, String filePath) {
        try {
            Uri uri = Uri.parse("file://" + filePath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null MIME types, so the scanner infers the type from the file extension. Completion
     * is reported to a MediaScanCallback holding the context and path. If the scan call throws, it
     * falls back to the scan broadcast.
     */
    public static void scanMediaFile(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScanCallback(context, filePath));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("MediaLibraryUtils", "scannerFile occur exception: use send broadcast scan file");
            sendScanBroadcast(context, filePath);
        }
    }

    /**
     * Plays two slides together for 200 ms. The entering view moves in from the right and the
     * leaving view moves out to the left, both by the fragment view's measured width: with width
     * 1080, entry goes 1080 to 0 and leave goes 0 to -1080. The leaving view is set to GONE on end
     * or cancel and keeps its final translation.
     */
    public static void slideHorizontalIn(Fragment fragment, final View leaveView, final View entryView) {
        if (leaveView == null || entryView == null) {
            return;
        }

        if (fragment == null || fragment.getView() == null) {
            entryView.setVisibility(View.VISIBLE);
            leaveView.setVisibility(View.GONE);
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        float w = fragment.getView().getMeasuredWidth();
        Animator inAnim = ObjectAnimator.ofFloat(entryView, "translationX", w, 0);
        Animator outAnim = ObjectAnimator.ofFloat(leaveView, "translationX", 0, -w);

        animatorSet.playTogether(inAnim, outAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                entryView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                leaveView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                leaveView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Mirror of slideHorizontalIn. The entering view comes from the left (-w to 0) and the leaving
     * view exits to the right (0 to w). The leaving view is set to GONE on end or cancel.
     */
    public static void slideHorizontalOut(Fragment fragment, final View leaveView, final View entryView) {
        if (leaveView == null || entryView == null) {
            return;
        }

        if (fragment == null || fragment.getView() == null) {
            entryView.setVisibility(View.VISIBLE);
            leaveView.setVisibility(View.GONE);
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        float w = fragment.getView().getMeasuredWidth();
        Animator inAnim = ObjectAnimator.ofFloat(entryView, "translationX", -w, 0);
        Animator outAnim = ObjectAnimator.ofFloat(leaveView, "translationX", 0, w);

        animatorSet.playTogether(inAnim, outAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                entryView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                leaveView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                leaveView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Makes the view visible and defers the reveal to a global-layout listener given the centre
     * and duration. The reveal can then run once the view has a size. Below API 21 nothing
     * happens.
     */
    public static void revealWhenLaidOut(View hostView, int cx, int cy, long duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        hostView.setVisibility(View.VISIBLE);
        hostView.getViewTreeObserver().addOnGlobalLayoutListener(
                new CircularRevealListener(hostView, cx, cy, duration));
    }


}
