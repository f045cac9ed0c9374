package render;

import android.view.Surface;

import com.renvivex.libscreencamera.base.TextureDrawTask;

/**
 * One output surface of a TextureDrawTask with how frames are drawn into it. Set from any thread;
 * the draw thread reads the current values on each frame.
 */
public class DrawTarget {
    private volatile Surface surface;
    private volatile int rotation;
    private volatile boolean enabled;
    // 0 means the surface's own size.
    private volatile int width;
    private volatile int height;
    private volatile boolean mirror;
    private volatile TextureDrawTask.DrawListener listener;

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    // Degrees, counter-clockwise: 0, 90, 180 or 270.
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    // Flips the picture horizontally.
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setListener(TextureDrawTask.DrawListener listener) {
        this.listener = listener;
    }

    public TextureDrawTask.DrawListener getListener() {
        return listener;
    }

    public String describe() {
        return "DrawTarget{surface=" + surface + ", rotation=" + rotation + ", enabled=" + enabled
                + ", size=" + width + "x" + height + ", mirror=" + mirror + "}";
    }
}
