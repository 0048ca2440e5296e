/* Hand-on to the served RxJava 2 (no library has this name): io.reactivex.functions.Consumer. */
package reactive.stream.functions;

import io.reactivex.functions.Consumer;

public interface ValueConsumer<T> extends Consumer<T> {
}
