/*
 * Base for disposables that keep a value in an AtomicReference, where null means disposed. dispose
 * swaps the value for null and hands the old value to onDisposed.
 */
package disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
   ReferenceDisposable(T value) {
      // The null check keeps a new instance from starting out already disposed.
      super(ObjectHelper.requireNonNull(value, "value is null"));
   }

   @Override
   public final void dispose() {
      T value = this.get();
      if(value != null) {
         // getAndSet lets only one of several racing callers see the non-null value, so onDisposed
         // runs at most once; the get above skips the write when already disposed.
         value = this.getAndSet(null);
         if(value != null) {
            this.onDisposed(value);
         }
      }
   }

   @Override
   public final boolean isDisposed() {
      boolean disposed;
      if(this.get() == null) {
         disposed = true;
      } else {
         disposed = false;
      }

      return disposed;
   }

   protected abstract void onDisposed(T value);
}
