/*
 * Uses the native blur when its library loaded and the Java blur otherwise.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlur {
    /**
     * Single worker that NativeBlurProcess runs its tasks on.
     */
    final static ExecutorService executor = Executors.newFixedThreadPool(1);

    private final Bitmap source;
    private BlurProcess process;
    private Bitmap blurred;

    public StackBlur(Bitmap original) {
        source = original;
        if (NativeBlurProcess.isLoaded()) {
            process = new NativeBlurProcess();
        } else {
            process = new JavaBlurProcess();
        }
    }

    public Bitmap blur(int radius) {
        try {
            blurred = process.blur(source, radius);
        } catch (Exception e) {
            //use java blur in catch block
            e.printStackTrace();
            // After a native failure, the Java process replaces it for this and all later calls; a
            // failing Java process is not retried, and the previous result is returned.
            if (process instanceof NativeBlurProcess) {
                process = new JavaBlurProcess();
                blurred = process.blur(source, radius);
            }
        }
        return blurred;
    }
}
