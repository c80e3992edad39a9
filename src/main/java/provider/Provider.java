/*
 * Lets callers ask for a value later instead of holding it now.
 */
package provider;

/**
 * Supplies a value on demand; how it is made (kept, or built per call) is up to the implementation.
 */
public interface Provider<T> {
   T get();
}
