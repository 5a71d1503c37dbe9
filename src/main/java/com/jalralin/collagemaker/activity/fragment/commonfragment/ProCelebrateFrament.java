package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.baseutils.file.DimensionUtils;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrobex.funnyad.effects.ParticlesView;
import com.obrobex.funnyad.effects.f.b_2;
import com.obrobex.funnyad.effects.f.c_2;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Full-screen particle celebration that runs until the fragment is torn down.
 */
public class ProCelebrateFrament extends BaseFragment {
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
        // Stops the effect when the fragment goes away, since its animators repeat forever and
        // would keep running otherwise.
        particlesView.c();
        particlesView.a();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        particlesView = (ParticlesView) view.findViewById(R.id.j6);
        ParticlesView particlesView2 = particlesView;

        ArrayList it = new ArrayList();
        Paint paint = new Paint(1);
        // The particle bounds cover the whole screen size from the origin.
        Rect rect = new Rect(0, 0, DimensionUtils.getScreenWidth(appContext),
                DimensionUtils.getScreenHeight(appContext));
        com.obrobex.funnyad.effects.BitmapPool effect = new com.obrobex.funnyad.effects.BitmapPool(appContext);
        ValueAnimator valueAnimator = new com.obrobex.funnyad.effects.c_2(new c_2(appContext, effect), rect, paint);
        // Infinite restarting repeats keep the effect looping until it is stopped in onDestroyView.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        it.add(valueAnimator);
        ValueAnimator valueAnimator2 = new com.obrobex.funnyad.effects.c_2(new b_2(appContext, effect), rect, paint);
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        it.add(valueAnimator2);
        // Both animators share one bounds rectangle and one antialiased paint.
        particlesView2.a(it);
        particlesView.b();
    }
}
