/*
 * Callbacks TaskRunner invokes: start first, then success or failure from the outcome.
 */
package app.tasks;

public interface TaskListener {

  void onStart();

  void onSuccess();

  void onFailure(Exception e);
}
