/*
 * Turns a Single into an Observable: the source's success value goes through the mapper, and every
 * event of the returned ObservableSource is forwarded downstream. One FlatMapObserver subscribes
 * first to the Single, then to the mapped source, and its atomic reference holds whichever
 * upstream is current, so a downstream dispose reaches it. For example, 3 mapped to
 * Observable.range(0, 3) yields 0, 1, 2 then onComplete.
 */
package reactive.operators;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the single value of the source to another source and relays its events downstream.
 */
public final class SingleFlatMap<T, R> extends Observable<R> {

	final SingleSource<T> source;
	final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

	public SingleFlatMap(SingleSource<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
		this.source = source;
		this.mapper = mapper;
	}

	@Override
	protected void subscribeActual(Observer<? super R> observer) {
		FlatMapObserver<T, R> parent = new FlatMapObserver<>(observer, this.mapper);
		// Downstream gets the handle before the source is subscribed, so it can dispose before any
		// event.
		observer.onSubscribe(parent);
		this.source.subscribe(parent);
	}

	/**
	 * One object is the SingleObserver for the source and the Observer for the mapped ObservableSource; the
	 * reference holds the current upstream disposable.
	 */
	static final class FlatMapObserver<T, R> extends AtomicReference<Disposable> implements Observer<R>, SingleObserver<T>, Disposable {

		final Observer<? super R> downstream;
		final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

		FlatMapObserver(Observer<? super R> downstream, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
			this.downstream = downstream;
			this.mapper = mapper;
		}

		@Override
		public void onSubscribe(Disposable d) {
			// Runs for the Single, then for the mapped source; replace leaves the old disposable
			// undisposed, and it disposes the new one at once if this observer is already
			// disposed.
			DisposableHelper.replace(this, d);
		}

		@Override
		public void onNext(R value) {
			this.downstream.onNext(value);
		}

		@Override
		public void dispose() {
			DisposableHelper.dispose(this);
		}

		@Override
		public boolean isDisposed() {
			return DisposableHelper.isDisposed(this.get());
		}

		@Override
		public void onComplete() {
			this.downstream.onComplete();
		}

		@Override
		public void onError(Throwable e) {
			this.downstream.onError(e);
		}

		@Override
		public void onSuccess(T value) {
			ObservableSource<? extends R> p;
			try {
				p = ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null Publisher");
			} catch (Throwable e) {
				// Fatal errors are rethrown; any other mapper failure, or a null result, becomes
				// onError and nothing is subscribed.
				Exceptions.throwIfFatal(e);
				this.downstream.onError(e);
				return;
			}

			p.subscribe(this);
		}
	}
}
