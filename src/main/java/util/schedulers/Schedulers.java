package util.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Utility class to return standard Schedulers.
 */
public final class Schedulers {
    /**
     * Each default is created once, during class initialization, through a plugin hook that may
     * substitute a different scheduler.
     */
    static final Scheduler singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleSupplier());

    static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

    static final Scheduler ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());

    /**
     * Trampoline skips the init hook and uses the shared instance directly.
     */
    static final Scheduler trampolineScheduler = TrampolineScheduler.instance();

    static final Scheduler newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());

    /**
     * Returns the default Scheduler instance for computation-bound work.
     * @return the Scheduler instance
     */
    public static Scheduler computation() {
        // The plugin hook is consulted on every call, so an override can still apply after
        // initialization.
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    /**
     * Wraps an Executor to provide access to its capabilities as a Scheduler.
     * @param executor the Executor to wrap
     * @return a new Scheduler instance that wraps to the Executor
     */
    public static Scheduler executor(Executor executor) {
        // Not cached: every call wraps the executor in a new scheduler, and no plugin hook is
        // applied.
        return new ExecutorScheduler(executor, false);
    }

    /**
     * Suppliers read holder classes, so a default scheduler is only constructed if the init hook
     * actually calls them.
     */
    static final class IoSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.instance;
        }
    }

    static final class SingleSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    static final class ComputationSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.instance;
        }
    }

    static final class NewThreadSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.instance;
        }
    }

    /**
     * Returns the default Scheduler instance for IO-bound work.
     * @return the Scheduler instance
     */
    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    /**
     * Returns the default Scheduler instance for NEW Thread-bound work.
     * @return the Scheduler instance
     */
    public static Scheduler newThread() {
        return RxJavaPlugins.onNewThreadScheduler(newThreadScheduler);
    }

    /**
     * Returns the default Scheduler instance for single-thread work.
     * @return the Scheduler instance
     */
    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }

    /**
     * Holder idiom: the JVM constructs each instance once, on first access to its holder, with
     * thread-safe class initialization.
     */
    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }
}
