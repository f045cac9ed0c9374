package app.breadcrumbs;

import androidx.annotation.Nullable;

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
  void register(@Nullable BreadcrumbHandler handler);
}
