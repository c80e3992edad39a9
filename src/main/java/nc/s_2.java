package nc;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableSingle;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.NoSuchElementException;
import org.reactivestreams.Subscription;

/**
 * Returns the single value of the source Flowable or the default item if
 * empty.
 * @param <T> the value type
 */
public final class s_2<T> extends Single<T> implements FuseToFlowable<T> {

  /** The source Flowable. */
  final Flowable<T> a;

  /** Item emitted when the source is empty. */
  final T b;

  public s_2(Flowable<T> source, T defaultValue) {
    this.a = source;
    this.b = defaultValue;
  }

  @Override
  public Flowable<T> fuseToFlowable() {
    // The Flowable form passes failOnEmpty true, so an empty source without default errors there
    // too.
    return RxJavaPlugins.onAssembly(new FlowableSingle<>(a, b, true));
  }

  @Override
  protected void subscribeActual(SingleObserver<? super T> observer) {
    a.subscribe(new a_2<>(observer, b));
  }

  static final class a_2<T> implements FlowableSubscriber<T>, Disposable {

    /** The downstream observer. */
    final SingleObserver<? super T> s;

    /** Item emitted when the upstream is empty. */
    final T t;

    /** The item received so far. */
    T w;

    /** The upstream subscription. */
    Subscription u;

    /** Whether a terminal signal has been handled. */
    boolean v;

    a_2(SingleObserver<? super T> actual, T defaultValue) {
      this.s = actual;
      this.t = defaultValue;
    }

    @Override
    public void onNext(T item) {
      if (v) {
        return;
      }
      // Marking u as CANCELLED after cancelling makes isDisposed() report disposed before the error is
      // sent.
      if (w != null) {
        v = true;
        u.cancel();
        u = SubscriptionHelper.CANCELLED;
        s.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      w = item;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
      if (SubscriptionHelper.validate(this.u, subscription)) {
        this.u = subscription;

        s.onSubscribe(this);

        // Unbounded request, since the one-item limit is checked in onNext.
        subscription.request(Long.MAX_VALUE);
      }
    }

    @Override
    public void dispose() {
      u.cancel();
      u = SubscriptionHelper.CANCELLED;
    }

    @Override
    public boolean isDisposed() {
      // True after dispose and after any terminal signal, because all of them set u to CANCELLED.
      return u == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void onError(Throwable e) {
      if (v) {
        RxJavaPlugins.onError(e);
        return;
      }
      v = true;
      u = SubscriptionHelper.CANCELLED;
      s.onError(e);
    }

    @Override
    public void onComplete() {
      if (v) {
        return;
      }
      v = true;
      u = SubscriptionHelper.CANCELLED;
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
