package disposables;

import disposablehelpers.EmptyDisposable;
import helpers.Functions;
import helpers.Preconditions;

public final class Disposables {
   /**
    * Returns one shared instance.
    */
   public static Disposable disposed() {
      return EmptyDisposable.INSTANCE;
   }

   /**
    * Each call builds a new RunnableDisposable around a no-op runnable.
    */
   public static Disposable empty() {
      return fromRunnable(Functions.EMPTY_RUNNABLE);
   }

   public static Disposable fromRunnable(Runnable runnable) {
      Preconditions.requireNonNull(runnable, "run is null");
      return new RunnableDisposable(runnable);
   }
}
