/*
 * Probes the GPU off the main thread. startTest starts a worker that runs probe, stores the
 * renderer name in gpuModel and then messages the handler. Only after that message has arrived
 * does getGpuModel return the result. probe builds the smallest EGL setup that can make an ES 2.0
 * context current, reads GL_RENDERER and always tears the EGL objects down in its finally block.
 * Every failed step returns "" instead of throwing.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.View;

/**
 * A 1 x 1 probe that the launcher adds to its layout to find out whether the GPU can render the
 * filters: it makes an OpenGL ES 2.0 context on a small off-screen surface and reads the GPU's
 * name. Where that fails the name stays "" and the photos are filtered on the CPU. The result is
 * posted to the given handler with this view as the message object.
 */
public class GpuTestView extends View {

    /**
     * Volatile because the worker thread writes it while the thread that handles the message reads
     * it.
     */
    private volatile String gpuModel = "";

    public GpuTestView(Context context) {
        super(context);
    }

    /** The GPU's renderer name, "" until the test has run or when it failed. */
    public String getGpuModel() {
        return gpuModel;
    }

    /** Runs the probe on a worker thread and then sends message {@code what} to the handler. */
    public void startTest(final Handler handler, final int what) {
        // Each call starts a new thread with its own EGL setup, so repeated calls probe again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                gpuModel = probe();
                if (handler != null) {
                    // The message goes out only after gpuModel is written, so the receiver reads
                    // the final value through the message object.
                    handler.obtainMessage(what, GpuTestView.this).sendToTarget();
                }
            }
        }, "GpuTest").start();
    }

    private static String probe() {
        EGLDisplay display = null;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return "";
            }
            int[] version = new int[2];
            // Writes the EGL major version into index 0 and the minor into index 1 of the same
            // array.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return "";
            }
            // Asks for a config that can render ES 2.0 into a pbuffer with at least 8 bits per
            // colour channel.
            int[] attributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0)
                    || count[0] == 0 || configs[0] == null) {
                return "";
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // An off-screen 1 x 1 surface is enough, since nothing is shown and a context needs a
            // current surface.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            // glGetString below needs a current context and gives nothing useful without one, so
            // any failed step here returns "".
            if (context == null || context == EGL14.EGL_NO_CONTEXT
                    || surface == null || surface == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return "";
            }
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            return renderer != null ? renderer : "";
        } catch (Throwable e) {
            // No usable OpenGL ES here; the CPU path stays in use.
            return "";
        } finally {
            try {
                if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                    // The context and surface are released from the thread before they are
                    // destroyed and the display is terminated.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                            EGL14.EGL_NO_CONTEXT);
                    if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                        EGL14.eglDestroySurface(display, surface);
                    }
                    if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                        EGL14.eglDestroyContext(display, context);
                    }
                    EGL14.eglTerminate(display);
                }
            } catch (Throwable ignored) {
                // nothing was made, so nothing is left to free
            }
        }
    }
}
