package io.reactivex.a.a;

import io.reactivex.c.h;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.p;

import java.util.concurrent.Callable;

public final class a_2 {
    public static volatile h<p, p> b;

    public static volatile h<Callable<p>, p> a;

    public static p a(Callable<p> schedulerCallable) {
        try {
            p scheduler = schedulerCallable.call();
            // A null result becomes an NPE, which the catch below passes to ExceptionHelper.a.
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable e) {
            throw ExceptionHelper.a(e);
        }
    }

    /**
     * Applies h to v; anything h throws goes through ExceptionHelper.a.
     */
    public static <T, R> R a(h<T, R> h, T v) {
        try {
            return h.apply(v);
        } catch (Throwable e) {
            throw ExceptionHelper.a(e);
        }
    }
}
