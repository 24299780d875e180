/*
 * Holds hooks and helpers for swapping the main-thread Scheduler. The volatile fields hold
 * optional replacement functions. Both helpers route every failure through
 * ExceptionHelper.wrapOrThrow, which passes runtime exceptions through and wraps checked ones in a
 * RuntimeException, as the scheduler-hooks test shows.
 */
package io.reactivex.android.plugins;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

public final class RxAndroidPlugins {
    /**
     * volatile, so a hook set on one thread is seen by the others.
     */
    public static volatile Function<Scheduler, Scheduler> onMainThreadHandler;

    public static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;

    public static Scheduler callRequireNonNull(Callable<Scheduler> schedulerCallable) {
        try {
            Scheduler scheduler = schedulerCallable.call();
            // A null result becomes an NPE, which the catch below passes to ExceptionHelper.wrapOrThrow.
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * Applies function to value; anything function throws goes through ExceptionHelper.wrapOrThrow.
     */
    public static <T, R> R apply(Function<T, R> function, T value) {
        try {
            return function.apply(value);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }
}
