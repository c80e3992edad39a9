package nc;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.ScalarSubscription;
import java.util.concurrent.Callable;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * Utility methods to consume and map callable sources.
 */
public final class q_2 {

  /**
   * Tries to subscribe to a possibly Callable source's mapped Publisher.
   *
   * @param <T> the source value type
   * @param <R> the result value type
   * @param source the source Publisher instance
   * @param subscriber the subscriber
   * @param mapper the mapper from the source value to a Publisher
   * @return true if the source was a Callable and has been handled here,
   *         false if the caller should continue with the normal path
   */
  public static <T, R> boolean a(Publisher<T> source,
      Subscriber<? super R> subscriber,
      Function<? super T, ? extends Publisher<? extends R>> mapper) {
    // Only Callable sources are handled here; any other source returns false so the caller takes
    // its normal path.
    if (source instanceof Callable) {
      Object t;

      try {
        // An exception from call() or from the mapper ends the subscriber with that error, and the
        // method still returns true.
        t = ((Callable) source).call();
      } catch (Throwable ex) {
        Exceptions.throwIfFatal(ex);
        EmptySubscription.error(ex, subscriber);
        return true;
      }

      // A null from call() counts as an empty source, so the subscriber only gets completion.
      if (t == null) {
        EmptySubscription.complete(subscriber);
        return true;
      }

      Publisher p;
      try {
        p = ObjectHelper.requireNonNull(mapper.apply((T) t)
            , "The mapper returned a null Publisher");
      } catch (Throwable ex) {
        Exceptions.throwIfFatal(ex);
        EmptySubscription.error(ex, subscriber);
        return true;
      }

      // A Callable mapped Publisher is read directly and its value handed to subscriber.onSubscribe, without
      // subscribing to it.
      if (p instanceof Callable) {
        Object u;

        try {
          u = ((Callable) p).call();
        } catch (Throwable ex) {
          Exceptions.throwIfFatal(ex);
          EmptySubscription.error(ex, subscriber);
          return true;
        }

        if (u == null) {
          EmptySubscription.complete(subscriber);
          return true;
        }
        subscriber.onSubscribe(new ScalarSubscription<>(subscriber, (R) u));
      } else {
        p.subscribe(subscriber);
      }
      return true;
    }
    return false;
  }
}
