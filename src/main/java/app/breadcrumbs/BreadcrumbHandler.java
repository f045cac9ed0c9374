package app.breadcrumbs;

import androidx.annotation.NonNull;

/**
 * Receives breadcrumb strings; instances are handed to a BreadcrumbRegistrar.
 */
public interface BreadcrumbHandler {

  /**
   * The event handle for breadcrumbs.
   *
   * @param breadcrumb the breadcrumb
   */
  void onBreadcrumb(@NonNull String breadcrumb);
}
