/* Hand-on to the served RxJava 2 (no library has this name): io.reactivex.schedulers.Schedulers. */
package reactive.stream.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class SchedulerPool {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
