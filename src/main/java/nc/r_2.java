package nc;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.operators.flowable.AbstractFlowableWithUpstream;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.NoSuchElementException;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Emits the only upstream item, or the default item if the upstream is empty,
 * and signals an error if the upstream has more than one item.
 * @param <T> the value type
 */
public final class r_2<T> extends AbstractFlowableWithUpstream<T, T> {

  /** Item emitted when the upstream is empty. */
  final T u;

  /** Whether an empty upstream without default item is an error. */
  final boolean v;

  public r_2(
      Flowable<T> source,
      T defaultValue, boolean failOnEmpty) {
    super(source);
    this.u = defaultValue;
    this.v = failOnEmpty;
  }

  @Override
  protected void subscribeActual(Subscriber<? super T> observer) {
    source.subscribe(new a_2<>(observer, u, v));
  }

  static final class a_2<T> extends DeferredScalarSubscription<T>
  implements FlowableSubscriber<T> {

    /** Item emitted when the upstream is empty. */
    final T u;

    /** Whether an empty upstream without default item is an error. */
    final boolean v;

    /** The upstream subscription. */
    Subscription w;

    /** Whether a terminal signal has been handled. */
    boolean x;

    a_2(
        Subscriber<? super T> actual, T defaultValue, boolean failOnEmpty) {
      super(actual);
      this.u = defaultValue;
      this.v = failOnEmpty;
    }

    @Override
    public void onNext(T t) {
      if (x) {
        return;
      }
      // A second item while one is stored cancels upstream and errors; x then drops every later
      // signal.
      if (this.value != null) {
        x = true;
        w.cancel();
        downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
        return;
      }
      this.value = t;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
      if (SubscriptionHelper.validate(this.w, subscription)) {
        this.w = subscription;

        downstream.onSubscribe(this);

        // Everything is requested because this class itself enforces the one-item limit.
        subscription.request(Long.MAX_VALUE);
      }
    }

    @Override
    public void cancel() {
      super.cancel();
      w.cancel();
    }

    @Override
    public void onError(Throwable e) {
      // Errors arriving after a terminal signal go to RxJavaPlugins.onError instead of the downstream.
      if (x) {
        RxJavaPlugins.onError(e);
        return;
      }
      x = true;
      downstream.onError(e);
    }

    @Override
    public void onComplete() {
      if (x) {
        return;
      }
      // The stored item wins over the default. With neither, v chooses between
      // NoSuchElementException and plain completion.
      x = true;
      Object item = this.value;
      this.value = null;
      if (item == null) {
        item = u;
      }
      if (item == null) {
        if (v) {
          downstream.onError(new NoSuchElementException());
        } else {
          downstream.onComplete();
        }
      } else {
        complete((T) item);
      }
    }
  }
}
