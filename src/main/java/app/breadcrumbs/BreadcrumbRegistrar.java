package app.breadcrumbs;

import androidx.annotation.k0_2;

/**
 * Accepts handlers for breadcrumb events; each implementation decides whether registration takes
 * effect.
 */
public interface BreadcrumbRegistrar {

  /**
   * Can be used to register a {@link BreadcrumbHandler}.
   *
   * @param handler the handler to register
   */
  void register(@k0_2 BreadcrumbHandler handler);
}
