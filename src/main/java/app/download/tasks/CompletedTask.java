/*
 * Completed download state: passes code 4 and the completed status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class CompletedTask extends TaskState {

  public CompletedTask() {
    super(4, DownloaderResources.Status.COMPLETED);
  }
}
