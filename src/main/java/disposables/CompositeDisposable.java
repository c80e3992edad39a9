/*
 * Collects Disposable objects in a lazily created OpenHashSet so they can be released together. A
 * volatile flag is checked without the lock and again inside it. Once dispose sets the flag, it
 * detaches the set under the lock and disposes the elements outside it, and any later add disposes
 * its argument at once instead of storing it. remove is delete followed by disposing the element
 * it took out.
 */
package disposables;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {
   /**
    * Null until the first successful add and set back to null by dispose; read and written only
    * inside synchronized blocks.
    */
   OpenHashSet<Disposable> disposables;
   /**
    * Volatile so the early unlocked checks see a dispose made on another thread; it is only ever
    * changed from false to true.
    */
   volatile boolean disposed;

   @Override
   public boolean remove(Disposable disposable) {
      boolean removed;
      // The element is disposed only when delete found it; an element never added, or a container
      // already disposed, gives false and leaves the element untouched.
      if(this.delete(disposable)) {
         disposable.dispose();
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   // Takes the disposable out of this container without disposing it.
   @Override
   public boolean delete(Disposable disposable) {
      ObjectHelper.requireNonNull(disposable, "disposables is null");
      boolean deleted = false;
      if(!this.disposed) {
         boolean isDisposed = this.disposed;
         if(!isDisposed) {
            synchronized(this) {
               // Read again under the lock because dispose may have run between the unlocked check
               // and entering the block.
               isDisposed = this.disposed;
               if(!isDisposed) {
                  OpenHashSet<Disposable> set = this.disposables;
                  // The set is still null when nothing has been added, so delete then returns
                  // false.
                  if(set != null) {
                     boolean removed = set.remove(disposable);
                     if(removed) {
                        deleted = true;
                     }
                  }
               }
            }
         }
      }

      return deleted;
   }

   @Override
   public boolean add(Disposable disposable) {
      ObjectHelper.requireNonNull(disposable, "disposable is null");
      boolean isDisposed = this.disposed;
      boolean result = true;
      if(!isDisposed) {
         // The second unlocked read and the one under the lock both guard against a dispose racing
         // with this add.
         isDisposed = this.disposed;
         if(!isDisposed) {
            synchronized(this) {
               isDisposed = this.disposed;
               if(!isDisposed) {
                  OpenHashSet<Disposable> set = this.disposables;
                  if(set == null) {
                     set = new OpenHashSet<>();
                     this.disposables = set;
                  }

                  set.add(disposable);
                  return result;
               }
            }
         }
      }

      // Reached only once the container is disposed: the argument is disposed here and false
      // returned, so a resource added too late is still released.
      result = false;
      disposable.dispose();
      return result;
   }

   // Disposes every element; a single failure is rethrown as is, several are combined.
   void disposeAll(OpenHashSet<Disposable> set) {
      if(set != null) {
         ArrayList failures = null;

         // instanceof is false for null, so empty slots in the keys array, if there are any, are
         // skipped.
         for(Object element : set.keys()) {
            boolean isDisposable = element instanceof Disposable;
            if(isDisposable) {
               try {
                  ((Disposable)element).dispose();
               } catch (Throwable error) {
                  // Every element is still attempted. Each error goes to RxJavaPlugins.onError and is also
                  // collected for the rethrow, so two failures become one CompositeException.
                  RxJavaPlugins.onError(error);
                  if(failures == null) {
                     ArrayList created = new ArrayList();
                     failures = created;
                  }

                  failures.add(error);
               }
            }
         }

         if(failures != null) {
            if(failures.size() == 1) {
               Throwable single = (Throwable)failures.get(0);
               // Exceptions.propagate rethrows a RuntimeException or Error as is and wraps any
               // other throwable in a RuntimeException.
               throw Exceptions.propagate(single);
            } else {
               CompositeException composite = new CompositeException(failures);
               throw composite;
            }
         }
      }
   }

   @Override
   public void dispose() {
      boolean isDisposed = this.disposed;
      if(!isDisposed) {
         OpenHashSet<Disposable> set;
         synchronized(this) {
            isDisposed = this.disposed;
            if(isDisposed) {
               // A second concurrent caller stops here, so the same set is never passed to
               // disposeAll twice.
               return;
            }

            // Setting the flag and detaching the set in one locked step makes any later add or
            // delete see a disposed container.
            this.disposed = true;
            set = this.disposables;
            this.disposables = null;
         }

         // Runs after the lock is released, so element dispose code does not execute while holding
         // this container's monitor.
         this.disposeAll(set);
      }
   }

   @Override
   public boolean isDisposed() {
      return this.disposed;
   }
}
