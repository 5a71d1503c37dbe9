/*
 * Plays a full-screen particle celebration. When the view is created it builds two looping sprite
 * animators, one for confetti and one for rising leaves, that share one paint, one screen-sized
 * bounds rectangle and one bitmap pool. It hands both to the layout's ParticlesView and starts
 * them. When the view is destroyed it cancels and clears them.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.file.DimensionUtils;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrobex.funnyad.effects.ParticlesView;
import com.obrobex.funnyad.effects.SpriteAnimator;
import com.obrobex.funnyad.effects.f.ConfettiFactory;
import com.obrobex.funnyad.effects.f.RisingLeafFactory;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class ProCelebrateFrament extends BaseFragment {
    /**
     * Set in onViewCreated; onDestroyView relies on it being non-null.
     */
    private ParticlesView particlesView;

    @Override
    protected int getLayoutId() {
        return R.layout.cr;
    }

    @Override
    protected String getLogTag() {
        return "ProCelebrateFrament";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel first so running animators stop before the view drops its references to them.
        particlesView.cancelAnimators();
        particlesView.clearAnimators();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        particlesView = view.findViewById(R.id.j6);

        List<ValueAnimator> animators = new ArrayList<>();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths sprite edges.
        Paint paint = new Paint(1);
        // Bounds start at the top-left corner and span the screen width and height from
        // DimensionUtils.
        Rect rect = new Rect(0, 0, DimensionUtils.getScreenWidth(appContext),
                DimensionUtils.getScreenHeight(appContext));
        // One pool is passed to both factories, so the two effects share it.
        com.obrobex.funnyad.effects.BitmapPool effect = new com.obrobex.funnyad.effects.BitmapPool(appContext);
        ValueAnimator valueAnimator = new SpriteAnimator(new ConfettiFactory(appContext, effect), rect, paint);
        // Infinite restarting repeats keep the effect looping until it is stopped in onDestroyView.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        animators.add(valueAnimator);
        // Uses the same bounds and paint as the confetti animator.
        ValueAnimator valueAnimator2 = new SpriteAnimator(new RisingLeafFactory(appContext, effect), rect, paint);
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        animators.add(valueAnimator2);
        // Both animators are registered before startAnimators, so they start together.
        particlesView.addAnimators(animators);
        particlesView.startAnimators();
    }
}
