package nc;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.internal.operators.flowable.AbstractFlowableWithUpstream;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the upstream on a worker of the given scheduler and
 * optionally schedules the upstream requests on that worker too.
 * @param <T> the value type
 */
public final class t_2<T> extends AbstractFlowableWithUpstream<T, T> {

  /** The scheduler providing the worker. */
  final Scheduler u;

  /** Whether requests are scheduled on the worker. */
  final boolean v;

  /**
   * v reaches the inner subscriber as requestOn and is negated into w, so v true schedules
   * requests on the worker.
   */
  public t_2(Flowable<T> source, Scheduler scheduler, boolean nonScheduledRequests) {
    super(source);
    this.u = scheduler;
    this.v = nonScheduledRequests;
  }

  @Override
  public void subscribeActual(final Subscriber<? super T> subscriber) {
    Scheduler.Worker worker = u.createWorker();

    a_2<T> parent = new a_2<>(subscriber, worker, source, v);
    // The downstream gets parent before the upstream is subscribed on the worker; requests made
    // meanwhile collect in v.
    subscriber.onSubscribe(parent);

    worker.schedule(parent);
  }

  static final class a_2<T> extends AtomicReference<Thread>
      implements FlowableSubscriber<T>, Subscription, Runnable {

    /** The downstream subscriber. */
    final Subscriber<? super T> s;

    /** The worker the upstream is subscribed on. */
    final Scheduler.Worker t;

    /** The upstream subscription. */
    final AtomicReference<Subscription> u;

    /** Requests made before the upstream subscription arrived. */
    final AtomicLong v;

    /** The source, cleared once subscribed. */
    Publisher<T> x;

    /** Whether requests are passed on directly instead of being scheduled. */
    final boolean w;

    a_2(Subscriber<? super T> actual, Scheduler.Worker worker, Publisher<T> source, boolean requestOn) {
      this.s = actual;
      this.t = worker;
      this.x = source;
      this.u = new AtomicReference<>();
      this.v = new AtomicLong();
      this.w = !requestOn;
    }

    void a(final long n, final Subscription subscription) {
      // Requests go straight through when w is set or when already on the worker thread that run()
      // recorded.
      if (w || Thread.currentThread() == get()) {
        subscription.request(n);
      } else {
        t.schedule(new a_3(subscription, n));
      }
    }


    @Override
    public void onNext(T item) {
      s.onNext(item);
    }


    @Override
    public void request(final long n) {
      if (SubscriptionHelper.validate(n)) {
        Subscription subscription = u.get();
        if (subscription != null) {
          a(n, subscription);
        } else {
          // After adding to the pending count, u is checked again: if the subscription arrived
          // meanwhile, pending is drained here. getAndSet(0) makes sure each pending amount is
          // issued once, by this method or by onSubscribe.
          BackpressureHelper.add(v, n);

          subscription = u.get();
          if (subscription != null) {
            long pending = v.getAndSet(0L);
            if (pending != 0L) {
              a(pending, subscription);
            }
          }
        }
      }
    }

    @Override
    public void cancel() {
      SubscriptionHelper.cancel(u);
      t.dispose();
    }

    @Override
    public void onSubscribe(final Subscription subscription) {
      // Pending requests are drained only when the subscription is accepted into u.
      if (SubscriptionHelper.setOnce(u, subscription)) {
        long pending = v.getAndSet(0L);
        if (pending != 0L) {
          a(pending, subscription);
        }
      }
    }

    @Override
    public void onError(Throwable e) {
      s.onError(e);
      // Terminal signals also dispose the worker once the downstream has been told.
      t.dispose();
    }

    @Override
    public void onComplete() {
      s.onComplete();
      t.dispose();
    }

    @Override
    public void run() {
      // The thread is recorded so that a() can detect requests made on the worker; x is cleared so
      // the source is not kept.
      lazySet(Thread.currentThread());
      Publisher<T> source = x;
      x = null;
      source.subscribe(this);
    }

    static final class a_3 implements Runnable {

      /** The subscription to request from. */
      final Subscription s;

      /** The amount to request. */
      final long t;

      a_3(Subscription subscription, long n) {
        this.s = subscription;
        this.t = n;
      }

      @Override
      public void run() {
        s.request(t);
      }
    }
  }

}
