/*
 * Provides the Jackson ObjectMapper from NetworkModule.provideObjectMapper(), calling it anew on
 * each get(). A null mapper is rejected with NullPointerException. ProvidedUserFactory takes a
 * Provider<ObjectMapper> when building Retrofit.
 */
package app.di2;

import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedObjectMapperFactory implements Provider<ObjectMapper> {
  private final NetworkModule module;

  public ProvidedObjectMapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideObjectMapper(module);
  }

  public static ProvidedObjectMapperFactory create(NetworkModule module) {
    return new ProvidedObjectMapperFactory(module);
  }

  /**
   * Static form for direct use, with the same null check as get().
   */
  public static ObjectMapper provideObjectMapper(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideObjectMapper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
