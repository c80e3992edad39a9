package nc;

import java.util.concurrent.Callable;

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
  public static <T, R> boolean a(dl.a_2<T> source,
      dl.b_2<? super R> subscriber,
      hc.i_2<? super T, ? extends dl.a_2<? extends R>> mapper) {
    // Only Callable sources are handled here; any other source returns false so the caller takes
    // its normal path.
    if (source instanceof Callable) {
      Object t;

      try {
        // An exception from call() or from the mapper ends the subscriber with that error, and the
        // method still returns true.
        t = ((Callable) source).call();
      } catch (Throwable ex) {
        gc.b_2.b(ex);
        vc.d_2.i(ex, subscriber);
        return true;
      }

      // A null from call() counts as an empty source, so the subscriber only gets completion.
      if (t == null) {
        vc.d_2.f(subscriber);
        return true;
      }

      dl.a_2 p;
      try {
        p = jc.b_2.e(mapper.apply((T) t)
            , "The mapper returned a null Publisher");
      } catch (Throwable ex) {
        gc.b_2.b(ex);
        vc.d_2.i(ex, subscriber);
        return true;
      }

      // A Callable mapped Publisher is read directly and its value handed to subscriber.d, without
      // subscribing to it.
      if (p instanceof Callable) {
        Object u;

        try {
          u = ((Callable) p).call();
        } catch (Throwable ex) {
          gc.b_2.b(ex);
          vc.d_2.i(ex, subscriber);
          return true;
        }

        if (u == null) {
          vc.d_2.f(subscriber);
          return true;
        }
        subscriber.d(new vc.e_2<>(subscriber, u));
      } else {
        p.a(subscriber);
      }
      return true;
    }
    return false;
  }
}
