package nc;

import cc.v_2;
import cc.w_2;

import java.util.NoSuchElementException;

/**
 * Returns the single value of the source Flowable or the default item if
 * empty.
 * @param <T> the value type
 */
public final class s_2<T> extends v_2<T> implements kc.b_2<T> {

  /** The source Flowable. */
  final cc.g_2<T> a;

  /** Item emitted when the source is empty. */
  final T b;

  public s_2(cc.g_2<T> source, T defaultValue) {
    this.a = source;
    this.b = defaultValue;
  }

  @Override
  public cc.g_2<T> c() {
    // The Flowable form passes failOnEmpty true, so an empty source without default errors there
    // too.
    return yc.a_2.l(new r_2<>(a, b, true));
  }

  @Override
  protected void z(w_2<? super T> observer) {
    a.s(new a_2<>(observer, b));
  }

  static final class a_2<T> implements cc.j_2<T>, fc.b_2 {

    /** The downstream observer. */
    final w_2<? super T> s;

    /** Item emitted when the upstream is empty. */
    final T t;

    /** The item received so far. */
    T w;

    /** The upstream subscription. */
    dl.c_2 u;

    /** Whether a terminal signal has been handled. */
    boolean v;

    a_2(w_2<? super T> actual, T defaultValue) {
      this.s = actual;
      this.t = defaultValue;
    }

    @Override
    public void b(T item) {
      if (v) {
        return;
      }
      // Marking u as CANCELLED after cancelling makes f() report disposed before the error is
      // sent.
      if (w != null) {
        v = true;
        u.cancel();
        u = vc.g_2.CANCELLED;
        s.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      w = item;
    }

    @Override
    public void d(dl.c_2 subscription) {
      if (vc.g_2.p(this.u, subscription)) {
        this.u = subscription;

        s.a(this);

        // Unbounded request, since the one-item limit is checked in b.
        subscription.c(Long.MAX_VALUE);
      }
    }

    @Override
    public void dispose() {
      u.cancel();
      u = vc.g_2.CANCELLED;
    }

    @Override
    public boolean f() {
      // True after dispose and after any terminal signal, because all of them set u to CANCELLED.
      return u == vc.g_2.CANCELLED;
    }

    @Override
    public void onError(Throwable e) {
      if (v) {
        yc.a_2.r(e);
        return;
      }
      v = true;
      u = vc.g_2.CANCELLED;
      s.onError(e);
    }

    @Override
    public void onComplete() {
      if (v) {
        return;
      }
      v = true;
      u = vc.g_2.CANCELLED;
      Object item = w;
      w = null;
      if (item == null) {
        item = t;
      }
      // Without item or default this is always an error, never plain completion.
      if (item != null) {
        s.onSuccess((T) item);
      } else {
        s.onError(new NoSuchElementException());
      }
    }
  }
}
