package nc;

import cc.u_2;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the upstream on a worker of the given scheduler and
 * optionally schedules the upstream requests on that worker too.
 * @param <T> the value type
 */
public final class t_2<T> extends nc.a_2<T, T> {

  /** The scheduler providing the worker. */
  final u_2 u;

  /** Whether requests are scheduled on the worker. */
  final boolean v;

  /**
   * v reaches the inner subscriber as requestOn and is negated into w, so v true schedules
   * requests on the worker.
   */
  public t_2(cc.g_2<T> source, u_2 scheduler, boolean nonScheduledRequests) {
    super(source);
    this.u = scheduler;
    this.v = nonScheduledRequests;
  }

  @Override
  public void t(final dl.b_2<? super T> subscriber) {
    u_2.c_2 worker = u.a();

    a_2<T> parent = new a_2<>(subscriber, worker, t, v);
    // The downstream gets parent before the upstream is subscribed on the worker; requests made
    // meanwhile collect in v.
    subscriber.d(parent);

    worker.b(parent);
  }

  static final class a_2<T> extends AtomicReference<Thread>
      implements cc.j_2<T>, dl.c_2, Runnable {

    /** The downstream subscriber. */
    final dl.b_2<? super T> s;

    /** The worker the upstream is subscribed on. */
    final u_2.c_2 t;

    /** The upstream subscription. */
    final AtomicReference<dl.c_2> u;

    /** Requests made before the upstream subscription arrived. */
    final AtomicLong v;

    /** The source, cleared once subscribed. */
    dl.a_2<T> x;

    /** Whether requests are passed on directly instead of being scheduled. */
    final boolean w;

    a_2(dl.b_2<? super T> actual, u_2.c_2 worker, dl.a_2<T> source, boolean requestOn) {
      this.s = actual;
      this.t = worker;
      this.x = source;
      this.u = new AtomicReference<>();
      this.v = new AtomicLong();
      this.w = !requestOn;
    }

    void a(final long n, final dl.c_2 subscription) {
      // Requests go straight through when w is set or when already on the worker thread that run()
      // recorded.
      if (w || Thread.currentThread() == get()) {
        subscription.c(n);
      } else {
        t.b(new a_3(subscription, n));
      }
    }


    @Override
    public void b(T item) {
      s.b(item);
    }


    @Override
    public void c(final long n) {
      if (vc.g_2.o(n)) {
        dl.c_2 subscription = u.get();
        if (subscription != null) {
          a(n, subscription);
        } else {
          // After adding to the pending count, u is checked again: if the subscription arrived
          // meanwhile, pending is drained here. getAndSet(0) makes sure each pending amount is
          // issued once, by this method or by d.
          wc.c_2.a(v, n);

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
      vc.g_2.f(u);
      t.dispose();
    }

    @Override
    public void d(final dl.c_2 subscription) {
      // Pending requests are drained only when the subscription is accepted into u.
      if (vc.g_2.n(u, subscription)) {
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
      dl.a_2<T> source = x;
      x = null;
      source.a(this);
    }

    static final class a_3 implements Runnable {

      /** The subscription to request from. */
      final dl.c_2 s;

      /** The amount to request. */
      final long t;

      a_3(dl.c_2 subscription, long n) {
        this.s = subscription;
        this.t = n;
      }

      @Override
      public void run() {
        s.c(t);
      }
    }
  }

}
