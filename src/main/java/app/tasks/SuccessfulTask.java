/*
 * Callable whose call returns true, so a plain instance reports success.
 */
package app.tasks;

import java.util.concurrent.Callable;

public class SuccessfulTask implements Callable<Boolean> {


  @Override
  public Boolean call() throws Exception {
    return true;
  }
}
