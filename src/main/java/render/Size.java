package render;

/**
 * A width and height pair. The fields are public and mutable: VideoEncoder clamps a copy in place.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
