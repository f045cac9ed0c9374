/*
 * Paused download state: passes code 2 and the paused status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class PausedTask extends TaskState {

  public PausedTask() {
    super(2, DownloaderResources.Status.PAUSED);
  }
}
