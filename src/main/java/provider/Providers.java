/*
 * Wraps an object that already exists as a Provider.
 */
package provider;

/**
 * Factory for simple providers.
 */
public final class Providers {
   private Providers() {
   }

   /**
    * A provider that always hands out the given instance.
    */
   public static <T> Provider<T> provide(final T instance) {
      // The returned provider hands back the same reference on every call, null included.
      return new Provider<T>() {
         @Override
         public T get() {
            return instance;
         }
      };
   }
}
