/*
 * Declares a single callback, onDialogConfirmed, taking no arguments.
 */
package appcore;

public interface ActivityLifecycle {
    void onDialogConfirmed();
}
