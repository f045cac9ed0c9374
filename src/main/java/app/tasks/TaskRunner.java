/*
 * Runs the tasks set through setTasks concurrently on a cached thread pool and reports the
 * combined outcome to a TaskListener. setTasks must come before runAll, otherwise the loop over a
 * null list throws. Results are taken in completion order and combined with a logical AND;
 * onSuccess fires only when every result is true.
 */
package app.tasks;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskRunner {

  /**
   * Kept across runs, so once any task returns false, later runAll calls never report success.
   */
  private boolean allSucceeded = true;
  private List<? extends SuccessfulTask> tasks;
  private ExecutorService executor = Executors.newCachedThreadPool();
  private long startTimeMillis;
  private TaskListener listener;

  public TaskRunner(TaskListener listener) {
    this.listener = listener;
  }

  public void runAll() {
    CompletionService<Boolean> completionService =
        new ExecutorCompletionService<>(executor);

    listener.onStart();
    startTimeMillis = System.currentTimeMillis();

    for (SuccessfulTask task : tasks) {
      completionService.submit(task);
    }
    try {
      for (int i = 0, size = tasks.size(); i < size; i++) {
        Future<Boolean> result = completionService.take();
        // A false result just makes allSucceeded false, while an exception thrown by a task
        // surfaces from get() and goes to onFailure.
        allSucceeded = allSucceeded & result.get();
      }
      // If a result is false and nothing throws, neither onSuccess nor onFailure is called.
      if (allSucceeded) {
        listener.onSuccess();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      listener.onFailure(e);
    } catch (Exception e) {
      listener.onFailure(e);
    }
  }


  public void setTasks(List<? extends SuccessfulTask> tasks) {
    this.tasks = tasks;
  }
}
