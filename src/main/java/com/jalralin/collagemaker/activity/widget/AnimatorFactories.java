/*
 * Holds one shared factory whose create method returns an AnimatorWrapper around a new
 * ValueAnimatorImpl.
 */
package com.jalralin.collagemaker.activity.widget;

class AnimatorFactories {

    static final AnimatorWrapper.Factory factory;

    static {
        factory = new AnimatorWrapper.Factory() {
            public AnimatorWrapper create() {
                return new AnimatorWrapper(new ValueAnimatorImpl());
            }
        };
    }
}
