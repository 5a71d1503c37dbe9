/*
 * A card view that inflates its own layout, plays a frame animation in an image, and shows a
 * marker drawable on its label until the user taps it in the current period. A tap logs an event
 * and opens FunnyAdActivity. It then stores the current period index in preferences, so cards
 * created later in that period start without the marker, and forwards the tap to any listener
 * given through setOnClickListener. The attached flag, kept by the window attach and detach
 * callbacks, limits visibility-driven animation changes to when the view is in a window.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class AppWallCard extends LinearLayout {
    private TextView label;
    private ImageView animatedImage;
    /**
     * Held here rather than registered on the card; only the inner clickable view calls it, after
     * its own handling.
     */
    private View.OnClickListener clickListener;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean attached;

    public AppWallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AppWallCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.log("AppWallCard", "Visibility changed:" + visibility);
        // The null check covers visibility calls made before setup has found the image view.
        if (this.animatedImage != null && this.attached) {
            if (visibility == VISIBLE) {
                Logger.log("AppWallCard", "startAnimation");
                // Posting defers the image swap to the view's message queue instead of running it
                // inside the visibility callback.
                this.animatedImage.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppWallCard.this.animatedImage.setImageResource(R.drawable.vx);
                            AnimationDrawable drawable = (AnimationDrawable) animatedImage.getDrawable();
                            drawable.start();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            System.gc();
                            AppWallCard.this.animatedImage.setImageResource(R.drawable.a67);
                        }
                    }
                });
            } else {
                Logger.log("AppWallCard", "stopAnimation");
                // Any visibility other than VISIBLE ends up here.
                this.animatedImage.clearAnimation();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void setup(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.an, this);

        this.label = (TextView) findViewById(R.id.cm);
        this.animatedImage = (ImageView) findViewById(R.id.cp);

        // mark the label unless the card was already clicked in the current period
        long today = System.currentTimeMillis() / 84600000L;
        long appWallClickedTime = AppPreferences.getPreferences(context).getLong("appWallClickedTime", 0L);
        // Milliseconds divided by 84600000 give a period index. If the stored index equals the
        // current one, the card was already tapped this period and the marker is removed. The
        // stored default of 0 means a card that was never tapped keeps the marker.
        if (System.currentTimeMillis() / 84600000L == AppPreferences.getPreferences(context).getLong("appWallClickedTime", 0L)) {
            this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.a6h, 0);
        }

        // Starts the animation once on creation, whether or not the view is attached; here only
        // OutOfMemoryError leads to the fallback image.
        animatedImage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppWallCard.this.animatedImage.setImageResource(R.drawable.vx);
                    AnimationDrawable drawable = (AnimationDrawable) animatedImage.getDrawable();
                    drawable.start();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    AppWallCard.this.animatedImage.setImageResource(R.drawable.a65);
                }
            }
        });

        findViewById(R.id.co).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //log event
                ViewUtils.logSelectContent(context, "Click_Result", "AppWallCard");
                // A failed startActivity is printed and ignored, so the click is still recorded
                // and forwarded.
                try {
                    //open app wall activity
                    Intent intent = new Intent(context, FunnyAdActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // remember the click and clear the label mark
                long today = System.currentTimeMillis() / 84600000L;
                // apply writes asynchronously, and the label is cleared right away without waiting
                // for the write.
                AppPreferences.getPreferences(context).edit().putLong("appWallClickedTime", today).apply();
                AppWallCard.this.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (AppWallCard.this.clickListener != null) {
                    // The listener receives the inner view, not the card, as its argument.
                    AppWallCard.this.clickListener.onClick(v);
                }
            }
        });
    }
}
