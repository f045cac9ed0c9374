package callback;

/**
 * Told when the receiver's admin refuses a request, or the user cancels the wait.
 */
public interface ConnectCallback {
    void onRequestRefused();

    void onRequestCanceled();
}
