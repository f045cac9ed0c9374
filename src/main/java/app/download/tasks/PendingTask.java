/*
 * Pending download state: passes code 0 and the pending status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class PendingTask extends TaskState {

  public PendingTask() {
    super(0, DownloaderResources.Status.PENDING);
  }
}
