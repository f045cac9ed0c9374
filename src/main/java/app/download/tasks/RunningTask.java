/*
 * Running download state: passes code 1 and the running status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class RunningTask extends TaskState {

  public RunningTask() {
    super(1, DownloaderResources.Status.RUNNING);
  }
}
