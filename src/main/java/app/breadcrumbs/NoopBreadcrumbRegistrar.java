/*
 * Registrar that discards any handler, including null, and only writes a debug log message saying
 * registration failed.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

public class NoopBreadcrumbRegistrar implements BreadcrumbRegistrar {

  @Override
  public void register(@Nullable BreadcrumbHandler handler) {
    com.google.firebase.crashlytics.internal.Logger.getLogger().d("Could not register handler for breadcrumbs events.");
  }
}
