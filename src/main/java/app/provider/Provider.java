/*
 * Hands a Factory to provide and returns an object of its type.
 */
package app.provider;

import androidx.annotation.Keep;

@Keep
public interface Provider {

  <T> T provide(Factory<T> factory);

  interface Factory<T> {
    T create();
  }
}
