/*
 * Failed download state: passes code 3 and the failed status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class FailedTask extends TaskState {

  public FailedTask() {
    super(3, DownloaderResources.Status.FAILED);
  }
}
