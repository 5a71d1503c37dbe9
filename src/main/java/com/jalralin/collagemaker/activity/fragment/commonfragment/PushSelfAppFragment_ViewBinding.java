/*
 * Finds the five views PushSelfAppFragment uses by resource id and stores each in the matching
 * fragment field. The findRequired calls throw with the quoted description if an id is missing or
 * has the wrong type. No listeners are attached here, so unbind only has to null the fields.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class PushSelfAppFragment_ViewBinding implements Unbinder {
    private PushSelfAppFragment target;

    public PushSelfAppFragment_ViewBinding(PushSelfAppFragment target, View view) {
        this.target = target;

        target.mBtnSubmit = Utils.findRequiredViewAsType(view, R.id.gh, "field 'mBtnSubmit'", TextView.class);
        target.mImgRecommend = Utils.findRequiredViewAsType(view, R.id.n3, "field 'mImgRecommend'", ImageView.class);
        target.mAppIcon = Utils.findRequiredViewAsType(view, R.id.mo, "field 'mAppIcon'", ImageView.class);
        target.mAppDesc = Utils.findRequiredViewAsType(view, R.id.a2r, "field 'mAppDesc'", TextView.class);
        target.mTopSpace = Utils.findRequiredView(view, R.id.x0, "field 'mTopSpace'");
    }

    @Override
    public void unbind() {
        PushSelfAppFragment fragment = this.target;
        // unbind works once. The fragment reference is cleared first, so a second call reaches the
        // throw.
        if (fragment != null) {
            this.target = null;

            fragment.mBtnSubmit = null;
            fragment.mImgRecommend = null;
            fragment.mAppIcon = null;
            fragment.mAppDesc = null;
            fragment.mTopSpace = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
