package callback;

/**
 * Told whether a picture setting that completes later (VGA auto-adjust) succeeded.
 */
public interface PictureCallback {
    void onResult(boolean success);
}
