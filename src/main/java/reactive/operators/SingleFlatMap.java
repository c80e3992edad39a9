package reactive.operators;

import rx.Observer;
import rx.SingleObserver;
import rx.Completable2;
import rx.Maybe;
import rx.Observable;

import disposables.Disposable;

import functions.Function;

import disposablehelpers.DisposableHelper;
import exceptions.Exceptions;
import objecthelpers.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the single value of the source to another source and relays its events downstream.
 */
public final class SingleFlatMap<T, R> extends Observable<R> {

	final Completable2<T> source;
	final Function<? super T, ? extends Maybe<? extends R>> mapper;

	public SingleFlatMap(Completable2<T> source, Function<? super T, ? extends Maybe<? extends R>> mapper) {
		this.source = source;
		this.mapper = mapper;
	}

	@Override
	protected void subscribeActual(Observer<? super R> observer) {
		// Downstream gets the disposable before the source starts, so it can cancel even a
		// synchronous emission.
		FlatMapObserver<T, R> parent = new FlatMapObserver<>(observer, this.mapper);
		observer.onSubscribe(parent);
		this.source.subscribe(parent);
	}

	/**
	 * One object is the SingleObserver for the source and the Observer for the mapped Maybe; the
	 * reference holds the current upstream disposable.
	 */
	static final class FlatMapObserver<T, R> extends AtomicReference<Disposable> implements Observer<R>, SingleObserver<T>, Disposable {

		final Observer<? super R> downstream;
		final Function<? super T, ? extends Maybe<? extends R>> mapper;

		FlatMapObserver(Observer<? super R> downstream, Function<? super T, ? extends Maybe<? extends R>> mapper) {
			this.downstream = downstream;
			this.mapper = mapper;
		}

		@Override
		public void onSubscribe(Disposable d) {
			DisposableHelper.setOnce(this, d);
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
			Maybe<? extends R> p;
			try {
				// A null from the mapper becomes an error sent downstream with this message.
				p = ObjectHelper.requireNonNull(this.mapper.apply(value), "The mapper returned a null Publisher");
			} catch (Throwable e) {
				// Fatal errors are rethrown; all others end the stream through onError.
				Exceptions.throwIfFatal(e);
				this.downstream.onError(e);
				return;
			}

			// From here this same observer relays the inner source's events downstream.
			p.subscribe(this);
		}
	}
}
