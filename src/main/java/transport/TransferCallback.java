/*
 * The callback FileClient.addCallback takes: onComplete with an untyped result, or onError.
 */
package transport;

public interface TransferCallback {
    void onComplete(Object result);

    void onError(Exception e);
}
