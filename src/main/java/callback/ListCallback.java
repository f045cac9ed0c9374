package callback;

/**
 * Told when a watched media or document list changes; result is the whole updated list.
 */
public interface ListCallback {
    void onResult(Object result);
}
