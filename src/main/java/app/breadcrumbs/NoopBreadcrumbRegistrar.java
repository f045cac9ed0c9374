package app.breadcrumbs;

import androidx.annotation.k0_2;

/**
 * Never stores the handler, so it gets no breadcrumbs from here.
 */
public class NoopBreadcrumbRegistrar implements BreadcrumbRegistrar {

  @Override
  public void register(@k0_2 BreadcrumbHandler handler) {
    com.google.firebase.crashlytics.internal.b_2.f().b("Could not register handler for breadcrumbs events.");
  }
}
