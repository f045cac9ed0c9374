/*
 * Downloads one DownloadInfo's URL into its save path on whatever thread runs it, resuming from
 * the already downloaded length with a ranged GET. run resolves the URL, reads the content length
 * with a separate request, applies guard checks, presizes the file, then streams 4096-byte chunks
 * into it at the resume offset. Every outcome reaches the DownloadListener, and the DownloadInfo
 * is mutated in place, carrying state, total length and downloaded length. cancel() sets a flag
 * checked once per chunk, and a cancelled task skips the error and onFinished callbacks.
 */
package app.download;

import android.util.Log;

import com.renvivex.downloader.connection.HttpConnection;
import com.renvivex.downloader.connection.HttpResponse;
import com.renvivex.downloader.connection.Range;
import com.renvivex.downloader.connection.UrlRequest;
import com.renvivex.downloader.connection.UrlResolver;
import com.renvivex.downloader.utils.HttpUtils;
import com.renvivex.downloader.utils.StorageUtils;

import app.download.model.DownloadInfo;
import app.download.tasks.CanceledTask;
import app.download.tasks.CompletedTask;
import app.download.tasks.FailedTask;
import app.download.tasks.PausedTask;
import app.download.tasks.PendingTask;
import download.TaskState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadTask implements Runnable {

  private static final String TAG = "DownloaderTask";

  private DownloadInfo task;
  private DownloadListener listener;

  // 4k
  private static final int BUFFER_SIZE = 4096;

  /**
   * Volatile so a cancel() call from another thread is seen by the read loop in run.
   */
  private volatile boolean cancelled;

  public DownloadTask(DownloadInfo task, DownloadListener listener) {
    super();
    this.task = task;
    this.listener = listener;
    cancelled = false;
  }

  /**
   * Emits a final progress event before completion so listeners see the full length reached.
   */
  private boolean completeIfFinished() {
    if (task.getDownloadedLength() == task.getTotalLength()) {
      listener.onProgress(task);
      // 101: download finished
      task.setState(101);
      listener.onComplete(task);
      return true;
    }
    return false;
  }

  private void applyContentLength(String url) throws IOException {
    task.setTotalLength(requestContentLength(url));
  }

  /**
   * A total of zero or less means no usable length was obtained, so the download cannot be sized.
   */
  private boolean failIfSizeUnknown() {
    if (task.getTotalLength() > 0) {
      return false;
    }
    listener.onError(task, new FailedTask());
    return true;
  }

  /**
   * Only 200 and 206 are accepted; a server that ignores the range and answers 200 is still
   * written at the resume offset.
   */
  private boolean failIfBadResponse(int responseCode) {
    if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
      listener.onError(task, new FailedTask());
      return true;
    }
    return false;
  }

  /**
   * Checks free space against the whole total length, not just the bytes still missing.
   */
  private boolean failIfNoSpace() {
    if (StorageUtils.getAvailableSpace() >= task.getTotalLength()) {
      return false;
    }
    listener.onError(task, new PendingTask());
    return true;
  }

  private boolean failIfNotWritable(File saveFile) {
    if (saveFile.canWrite() && saveFile.canRead()) {
      return false;
    }
    listener.onError(task, new PausedTask());
    return true;
  }

  /**
   * Each close is attempted separately, so a failure closing the file does not prevent closing the
   * stream; errors are only logged.
   */
  private void closeQuietly(RandomAccessFile saveFile, InputStream inStream) {
    if (saveFile != null) {
      try {
        saveFile.close();
      } catch (IOException ioe) {
        Log.e(TAG, "close saveFile IOException", ioe);
      }
    }
    if (inStream != null) {
      try {
        inStream.close();
      } catch (IOException ioe) {
        Log.e(TAG, "close inStream IOException", ioe);
      }
    }
  }

  /**
   * A full GET whose body is not read here; only its content length is used.
   */
  private int requestContentLength(String url) throws IOException {
    return new HttpConnection.Builder()
        .url(url)
        .defaultHeaders(HttpUtils.getDefaultHeaders())
        .method("GET")
        .headers(HttpUtils.getHeaders(url))
        .build()
        .connect()
        .getContentLength();
  }

  private HttpResponse openRangeConnection(String url, long start, long end) throws IOException {
    return new HttpConnection.Builder()
        .url(url)
        .defaultHeaders(HttpUtils.getDefaultHeaders())
        .method("GET")
        .headers(HttpUtils.getHeaders(url))
        .range(new Range(start, end))
        .build()
        .connect();
  }

  /**
   * IOExceptions map to one TaskState kind and all other failures to another.
   */
  private void reportError(Exception e) {
    if (e instanceof IOException) {
      listener.onError(task, new CompletedTask());
    } else {
      listener.onError(task, new CanceledTask());
    }
  }

  public void cancel() {
    cancelled = true;
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof DownloadTask
        && ((DownloadTask) o).task.getId().equals(task.getId());
  }

  @Override
  public int hashCode() {
    return task.hashCode();
  }

  @Override
  public void run() {
    RandomAccessFile saveFile = null;
    InputStream inStream = null;
    String downloadUrl;
    try {
      downloadUrl = UrlResolver.resolve(new UrlRequest.Builder().url(task.getUrl()), null);
      applyContentLength(downloadUrl);
      // 102: downloading
      task.setState(102);
      listener.onConnecting(task);
      // Short-circuits at the first guard that fires, and each guard has already notified the
      // listener, so run just returns; onFinished still follows from the finally block.
      if (failIfNoSpace() || completeIfFinished() || failIfSizeUnknown()) {
        return;
      }
      File saveFletFile = new File(task.getSavePath());
      // Opened once only to preallocate the file to the total length, then closed before the
      // network transfer.
      saveFile = new RandomAccessFile(saveFletFile, "rw");
      if (saveFile.length() != task.getTotalLength()) {
        saveFile.setLength(task.getTotalLength());
      }
      saveFile.close();
      HttpResponse rangeConnection =
          openRangeConnection(downloadUrl, task.getDownloadedLength(), task.getTotalLength());
      if (failIfBadResponse(rangeConnection.getResponseCode())) {
        return;
      }
      inStream = rangeConnection.getInputStream();
      byte[] bytes = new byte[BUFFER_SIZE];
      // Never changes, so each read asks for up to 4096 bytes.
      int total = BUFFER_SIZE;
      int len;
      // Mode "rwd" pushes each write's content synchronously to storage, so the downloaded length
      // recorded after a write matches what is on disk.
      saveFile = new RandomAccessFile(task.getSavePath(), "rwd");
      saveFile.seek(task.getDownloadedLength());
      // Progress is reported after more than one percent of the total has arrived since the last
      // report: total 1,000,000 gives 10,000, so a report follows once 10,004 new bytes arrive.
      // Totals under 100 give 0, reporting every chunk.
      long prePercent = task.getTotalLength() / 100;
      long lastReported = 0;
      while ((len = inStream.read(bytes, 0, total)) != -1
          && task.getState() == 102) {
        if (cancelled) {
          break;
        } else {
          saveFile.write(bytes, 0, len);
          long downloaded = len + task.getDownloadedLength();
          task.setDownloadedLength(downloaded);
          if (downloaded - lastReported > prePercent) {
            listener.onProgress(task);
            lastReported = downloaded;
          }
        }
      }
      // After a cancel or an early stream end the lengths differ, so nothing is reported here.
      completeIfFinished();
    } catch (IOException | IllegalAccessException e) {
      Log.e(TAG, "Download file exception", e);
      // Errors after cancellation are dropped; otherwise the report is delayed by one second, and
      // an interruption of that wait restores the interrupt flag.
      if (!cancelled) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException interruptedException) {
          Thread.currentThread().interrupt();
          Log.e(TAG, "InterruptedException", e);
        }
        reportError(e);
      }
    } finally {
      closeQuietly(saveFile, inStream);
      // Runs on every non-cancelled exit, including the early returns after a guard error or
      // completion.
      if (!cancelled) {
        listener.onFinished(task);
      }
    }
  }

  /**
   * run does not call onStart; all other callbacks can be delivered from it.
   */
  public interface DownloadListener {

    void onProgress(DownloadInfo task);

    void onStart(DownloadInfo task);

    void onComplete(DownloadInfo task);

    void onError(DownloadInfo task, TaskState reason);

    void onConnecting(DownloadInfo task);

    void onFinished(DownloadInfo task);
  }
}
