/*
 * Stand-in for EGLBase of saki4510t's libcommon (com.serenegiant:common, not served): an EGL14
 * display with one GLES2 context and the window/offscreen surfaces drawn with it. Only the members
 * the tree calls.
 */
package com.serenegiant.glutils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * Opens the default EGL14 display and creates one GLES2 context, shared with the given context if
 * there is one. When a recordable config is asked for and none is found, it falls back to a plain
 * RGBA8888 config. Window and pbuffer surfaces are made from that config, and each EglSurface
 * makes this context current on itself. release() unbinds and destroys the context and terminates
 * the display, but it does not destroy surfaces, so call each surface's release() first.
 */
public class EGLBase {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /** A context to share textures with. */
    public interface IContext {
        EGLContext getEGLContext();
    }

    /** An EGL surface bound to this context. */
    public interface IEglSurface {
        void makeCurrent();

        /** Posts the frame; false when the surface is gone. */
        boolean swap();

        /** Posts the frame with the given presentation time; false when the surface is gone. */
        boolean swap(long presentationTimeNs);

        int getWidth();

        int getHeight();

        void release();
    }

    private final EGLDisplay display;
    private final EGLConfig config;
    private final EGLContext context;

    private EGLBase(IContext sharedContext, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        EGLConfig chosen = recordable ? chooseConfig(true) : null;
        config = chosen != null ? chosen : chooseConfig(false);
        if (config == null) {
            throw new RuntimeException("no EGL config for GLES2");
        }
        EGLContext shared = sharedContext != null ? sharedContext.getEGLContext() : EGL14.EGL_NO_CONTEXT;
        context = EGL14.eglCreateContext(display, config, shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /** recordable asks for a config whose window surfaces a video encoder can take. */
    public static EGLBase createFrom(IContext sharedContext, boolean recordable) {
        return new EGLBase(sharedContext, recordable);
    }

    private EGLConfig chooseConfig(boolean recordable) {
        // When recordable is false, the EGL_NONE placed in the pair slot ends the list, and EGL
        // reads nothing after it.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }

    /** A window surface on a Surface or SurfaceTexture. */
    public IEglSurface createFromSurface(Object nativeWindow) {
        EGLSurface s = EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
        if (s == null || s == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return new EglSurface(s);
    }

    public IEglSurface createOffscreen(int width, int height) {
        EGLSurface s = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (s == null || s == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return new EglSurface(s);
    }

    public void release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
    }

    private class EglSurface implements IEglSurface {
        private EGLSurface surface;

        EglSurface(EGLSurface surface) {
            this.surface = surface;
        }

        @Override
        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        @Override
        public boolean swap() {
            return EGL14.eglSwapBuffers(display, surface);
        }

        @Override
        public boolean swap(long presentationTimeNs) {
            EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNs);
            return EGL14.eglSwapBuffers(display, surface);
        }

        @Override
        public int getWidth() {
            return query(EGL14.EGL_WIDTH);
        }

        @Override
        public int getHeight() {
            return query(EGL14.EGL_HEIGHT);
        }

        private int query(int what) {
            int[] value = new int[1];
            EGL14.eglQuerySurface(display, surface, what, value, 0);
            return value[0];
        }

        @Override
        public void release() {
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
                surface = EGL14.EGL_NO_SURFACE;
            }
        }
    }
}
