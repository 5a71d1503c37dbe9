/*
 * Blurs a bitmap with the native blur library. blur copies the input to a mutable ARGB_8888
 * bitmap, runs a round 1 pass and then a round 2 pass on the StackBlur executor, and returns the
 * copy, leaving the original untouched.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class NativeBlurProcess implements BlurProcess {
    private static boolean loaded = false;

    public static boolean isLoaded() {
        return loaded;
    }

    private static native void functionToBlur(Bitmap bitmap, int radius, int threadCount, int threadIndex, int round);

    private static class BlurTask implements Callable<Void> {
        private final int radius;
        private final Bitmap bitmap;
        private final int passes;
        private final int index;
        private final int direction;

        public BlurTask(Bitmap bitmap, int radius, int passes, int index, int direction) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.passes = passes;
            this.index = index;
            this.direction = direction;
        }

        @Override
        public Void call() {
            // The passes field goes to the native threadCount argument and direction goes to
            // round.
            functionToBlur(bitmap, radius, passes, index, direction);
            return null;
        }
    }

    static {
        // If loading fails, loaded stays false and StackBlur uses JavaBlurProcess instead.
        try {
            System.loadLibrary("blur");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
        }
    }

    @Override
    public Bitmap blur(Bitmap original, float radius) {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        // With threadCount 1 each pass is one task with index 0; the radius is truncated, so 4.7
        // becomes 4.
        int threadCount = 1;

        List<BlurTask> taskList = new ArrayList<>(threadCount);
        List<BlurTask> taskList2 = new ArrayList<>(threadCount);

        for (int i = 0; i < threadCount; i++) {
            taskList.add(new BlurTask(bitmap, (int) radius, threadCount, i, 1));
            taskList2.add(new BlurTask(bitmap, (int) radius, threadCount, i, 2));
        }
        try {
            // invokeAll waits for its tasks, so round 2 starts only after round 1 has finished.
            StackBlur.executor.invokeAll(taskList);
            StackBlur.executor.invokeAll(taskList2);
        } catch (InterruptedException e) {

        }
        return bitmap;
    }
}
