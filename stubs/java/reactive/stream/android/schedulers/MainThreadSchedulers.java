/* Hand-on to the served RxAndroid 2 (no library has this name): AndroidSchedulers. */
package reactive.stream.android.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainThreadSchedulers {
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
