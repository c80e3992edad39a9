package nc;

import java.util.NoSuchElementException;

/**
 * Emits the only upstream item, or the default item if the upstream is empty,
 * and signals an error if the upstream has more than one item.
 * @param <T> the value type
 */
public final class r_2<T> extends nc.a_2<T, T> {

  /** Item emitted when the upstream is empty. */
  final T u;

  /** Whether an empty upstream without default item is an error. */
  final boolean v;

  public r_2(
      cc.g_2<T> source,
      T defaultValue, boolean failOnEmpty) {
    super(source);
    this.u = defaultValue;
    this.v = failOnEmpty;
  }

  @Override
  protected void t(dl.b_2<? super T> observer) {
    t.s(new a_2<>(observer, u, v));
  }

  static final class a_2<T> extends vc.c_2<T>
  implements cc.j_2<T> {

    /** Item emitted when the upstream is empty. */
    final T u;

    /** Whether an empty upstream without default item is an error. */
    final boolean v;

    /** The upstream subscription. */
    dl.c_2 w;

    /** Whether a terminal signal has been handled. */
    boolean x;

    a_2(
        dl.b_2<? super T> actual, T defaultValue, boolean failOnEmpty) {
      super(actual);
      this.u = defaultValue;
      this.v = failOnEmpty;
    }

    @Override
    public void b(T t) {
      if (x) {
        return;
      }
      // A second item while one is stored cancels upstream and errors; x then drops every later
      // signal.
      if (this.t != null) {
        x = true;
        w.cancel();
        s.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      this.t = t;
    }

    @Override
    public void d(dl.c_2 subscription) {
      if (vc.g_2.p(this.w, subscription)) {
        this.w = subscription;

        s.d(this);

        // Everything is requested because this class itself enforces the one-item limit.
        subscription.c(Long.MAX_VALUE);
      }
    }

    @Override
    public void cancel() {
      super.cancel();
      w.cancel();
    }

    @Override
    public void onError(Throwable e) {
      // Errors arriving after a terminal signal go to yc.a_2.r instead of the downstream.
      if (x) {
        yc.a_2.r(e);
        return;
      }
      x = true;
      s.onError(e);
    }

    @Override
    public void onComplete() {
      if (x) {
        return;
      }
      // The stored item wins over the default. With neither, v chooses between
      // NoSuchElementException and plain completion.
      x = true;
      Object item = this.t;
      this.t = null;
      if (item == null) {
        item = u;
      }
      if (item == null) {
        if (v) {
          s.onError(new NoSuchElementException());
        } else {
          s.onComplete();
        }
      } else {
        f((T) item);
      }
    }
  }
}
