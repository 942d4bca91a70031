/*
 * Wraps Observable.timer chains. The timer's scheduler decides where the first step runs, and
 * observeOn hands that step's result to the second step's thread. Only delayRunMainThread returns
 * its Subscription; the other chains cannot be cancelled by the caller once started.
 */
package cn.eltevia.common.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * RxJava 1 helpers: each waits the given milliseconds, then runs its steps on the named threads.
 * An exception in a step is printed and ends that chain.
 */
public class RxUtil {

    /**
     * Every chain shares this error handler, so an exception in a step is printed instead of being
     * raised as an unhandled RxJava error.
     */
    private static final Action1<Throwable> PRINT_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    public static <T> Subscription delayRunMainThread(long delay, Func1<Long, T> onMain) {
        // onMain runs on the main thread for its side effects, and the empty subscriber drops its
        // result. Unsubscribing before the delay ends skips onMain.
        return Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(onMain)
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                    }
                }, PRINT_ERROR);
    }

    public static void doInNewThreadWithDelay(Action1<Long> onNewThread, long delay) {
        // The Long passed to onNewThread is the timer's single tick, which is 0.
        Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .subscribe(onNewThread, PRINT_ERROR);
    }

    public static <T> void ioToUIThreadWithDelay(Func1<Long, T> onIo, Action1<T> onUi) {
        // A delay of 0 still hands the work to the io scheduler rather than running it in the
        // caller's thread.
        ioToUIThreadWithDelay(onIo, onUi, 0);
    }

    public static <T> void ioToUIThreadWithDelay(Func1<Long, T> onIo, Action1<T> onUi, long delay) {
        // onIo receives the timer's 0 on an io thread, and observeOn then delivers its result to
        // onUi on the main thread.
        Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(onIo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUi, PRINT_ERROR);
    }

    public static <T> void UIThreadToNewThreadWithDelay(Func1<Long, T> onUi, Action1<T> onNewThread, long delay) {
        // This is the reverse of ioToUIThreadWithDelay: onUi runs on the main thread, and its
        // result goes to onNewThread on a fresh thread.
        Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(onUi)
                .observeOn(Schedulers.newThread())
                .subscribe(onNewThread, PRINT_ERROR);
    }
}
