package io.reactivex.c;

/**
 * Stand-in for the obfuscated reactive library's function type.
 */
public interface h<T, R> {
    R apply(T t) throws Exception;
}
