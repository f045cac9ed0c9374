package listener;

/**
 * Told when a loaded list changed; gets the list.
 */
public interface ListCallback {
    void onResult(Object result);
}
