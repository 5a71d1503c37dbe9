/*
 * Presents a small animator API over an abstract AnimatorImpl backend, and every setter, getter,
 * start and cancel forwards straight to the held impl. Only the two callback setters add logic.
 * They wrap the caller's UpdateCallback or EndCallback in the backend's listener interfaces, so
 * callbacks receive this wrapper rather than the backend. EndCallbackAdapter supplies empty start,
 * end and cancel hooks to extend.
 */
package com.jalralin.collagemaker.activity.widget;

import android.view.animation.Interpolator;

class AnimatorWrapper {

    // Public API

    private final AnimatorImpl impl;

    /**
     * The backend is fixed for the wrapper's lifetime, and every public method below acts on it.
     */
    AnimatorWrapper(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void setInterpolator(Interpolator v) {
        impl.setInterpolator(v);
    }

    public float getFraction() {
        return impl.getFraction();
    }

    /**
     * Pairs with setIntValues; the ValueAnimatorImpl backend unboxes the animated value as an
     * Integer.
     */
    public int getValue() {
        return impl.getValue();
    }

    public long getDuration() {
        return impl.getDuration();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void start() {
        impl.start();
    }

    /**
     * A null callback is passed on as a null listener; otherwise each backend frame calls cb with
     * this wrapper as its argument.
     */
    public void setUpdateCallback(final UpdateCallback cb) {
        if (cb != null) {
            impl.setUpdateListener(new AnimatorImpl.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate() {
                    cb.onUpdate(AnimatorWrapper.this);
                }
            });
        } else {
            impl.setUpdateListener(null);
        }
    }

    /**
     * Maps the backend's start, end and cancel events onto cb, reporting this wrapper. Start and
     * cancel use the EndCallbackAdapter hooks, and end uses the EndCallback method.
     */
    public void setEndCallback(final EndCallback cb) {
        if (cb != null) {
            impl.setListener(new AnimatorImpl.AnimatorListener() {

                @Override
                public void onStart() {
                    ((EndCallbackAdapter) cb).onStart(AnimatorWrapper.this);
                }

                @Override
                public void onEnd() {
                    cb.onEnd(AnimatorWrapper.this);
                }

                @Override
                public void onCancel() {
                    ((EndCallbackAdapter) cb).onCancel(AnimatorWrapper.this);
                }
            });
        } else {
            impl.setListener(null);
        }
    }

    public void setIntValues(int start, int end) {
        impl.setIntValues(start, end);
    }

    public void setFloatValues(float start, float end) {
        impl.setFloatValues(start, end);
    }

    public void setDuration(long v) {
        impl.setDuration(v);
    }

    public void cancel() {
        impl.cancel();
    }


    // Implementation API

    abstract static class AnimatorImpl {
        abstract void setInterpolator(Interpolator v);

        abstract float getFraction();

        abstract int getValue();

        abstract long getDuration();

        abstract boolean isRunning();

        abstract void start();

        abstract void setUpdateListener(AnimatorUpdateListener cb);

        abstract void setListener(AnimatorListener cb);

        abstract void setIntValues(int start, int end);

        abstract void setFloatValues(float start, float end);

        abstract void setDuration(long v);

        abstract void cancel();

        /**
         * Parameterless backend hooks; AnimatorWrapper adds itself as the argument when it relays
         * them to caller callbacks.
         */
        interface AnimatorUpdateListener {
            void onAnimationUpdate();
        }

        interface AnimatorListener {
            void onStart();

            void onEnd();

            void onCancel();
        }
    }


    // Factory

    interface Factory {
    }


    // Listener

    static class EndCallbackAdapter implements EndCallback {
        /**
         * Subclasses override only the events they need, and the rest stay no-ops.
         */
        public void onStart(AnimatorWrapper wrapper) {
        }

        @Override
        public void onEnd(AnimatorWrapper wrapper) {
        }

        public void onCancel(AnimatorWrapper wrapper) {
        }
    }

    interface EndCallback {
        void onEnd(AnimatorWrapper wrapper);
    }

    interface UpdateCallback {
        void onUpdate(AnimatorWrapper wrapper);
    }
}
