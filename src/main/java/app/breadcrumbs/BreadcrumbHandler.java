package app.breadcrumbs;

import androidx.annotation.j0_2;

/**
 * Receives breadcrumb strings; instances are handed to a BreadcrumbRegistrar.
 */
public interface BreadcrumbHandler {

  /**
   * The event handle for breadcrumbs.
   *
   * @param breadcrumb the breadcrumb
   */
  void onBreadcrumb(@j0_2 String breadcrumb);
}
