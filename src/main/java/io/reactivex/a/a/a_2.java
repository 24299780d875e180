package io.reactivex.a.a;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

public final class a_2 {
    public static volatile Function<Scheduler, Scheduler> b;

    public static volatile Function<Callable<Scheduler>, Scheduler> a;

    public static Scheduler a(Callable<Scheduler> schedulerCallable) {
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
     * Applies h to v; anything h throws goes through ExceptionHelper.wrapOrThrow.
     */
    public static <T, R> R a(Function<T, R> h, T v) {
        try {
            return h.apply(v);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }
}
