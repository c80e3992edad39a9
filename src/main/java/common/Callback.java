package common;

import dagger.Lazy;

/**
 * A value handed over lazily: get() yields it on first use. Bindings passes these to the
 * presenter's Lazy fields.
 */
public interface Callback<T> extends Lazy<T> {
}
