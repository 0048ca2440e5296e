/* Hand-on to the served RxJava 2 (no library has this name): an io.reactivex.Observable wrapper. */
package reactive.stream;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

import reactive.stream.functions.ValueConsumer;

public final class EventStream<T> {
    private final Observable<T> source;

    private EventStream(Observable<T> source) {
        this.source = source;
    }

    public static EventStream<Long> intervalRange(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return new EventStream<>(Observable.intervalRange(start, count, initialDelay, period, unit));
    }

    public EventStream<T> subscribeOn(Scheduler scheduler) {
        return new EventStream<>(source.subscribeOn(scheduler));
    }

    public EventStream<T> observeOn(Scheduler scheduler) {
        return new EventStream<>(source.observeOn(scheduler));
    }

    public EventStream<T> doOnComplete(Action onComplete) {
        return new EventStream<>(source.doOnComplete(onComplete));
    }

    public Disposable subscribe(ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError) {
        return source.subscribe(onNext, onError);
    }
}
