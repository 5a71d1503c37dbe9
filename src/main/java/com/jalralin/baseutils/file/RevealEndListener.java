/*
 * Animator listener that hides the view once the animation ends (INVISIBLE keeps its layout
 * space). It then calls AnimationUtils2.popFragment with the activity and target class.
 */
package com.jalralin.baseutils.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

final class RevealEndListener extends AnimatorListenerAdapter {
    final View view;
    final AppCompatActivity activity;
    final Class targetClass;

    RevealEndListener(View v, AppCompatActivity a, Class<?> targetClass) {
        view = v;
        activity = a;
        this.targetClass = targetClass;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setVisibility(View.INVISIBLE);
        AnimationUtils2.popFragment(activity, targetClass);
    }
}
