/*
 * Static factories for io.reactivex Disposable handles: disposed returns the shared
 * EmptyDisposable instance, while empty and fromRunnable each create a new RunnableDisposable,
 * empty passing a runnable that does nothing.
 */
package disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;

public final class Disposables {
   public static Disposable disposed() {
      return EmptyDisposable.INSTANCE;
   }

   public static Disposable empty() {
      return fromRunnable(Functions.EMPTY_RUNNABLE);
   }

   public static Disposable fromRunnable(Runnable runnable) {
      // Rejects null before construction, so every RunnableDisposable made here holds a runnable.
      ObjectHelper.requireNonNull(runnable, "run is null");
      return new RunnableDisposable(runnable);
   }
}
