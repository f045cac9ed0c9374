/*
 * Canceled download state: passes code 5 and the canceled status to TaskState.
 */
package app.download.tasks;

import com.renvivex.downloader.DownloaderResources;
import download.TaskState;

public class CanceledTask extends TaskState {

  public CanceledTask() {
    super(5, DownloaderResources.Status.CANCELED);
  }
}
