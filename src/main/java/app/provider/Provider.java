package app.provider;

import androidx.annotation.c1_2;

@c1_2
public interface Provider {

  <T> T provide(Factory<T> factory);

  /**
   * One abstract method, so a lambda or method reference fits.
   */
  interface Factory<T> {
    T create();
  }
}
