package io.reactivex.subjects;

/**
 * Stand-in for the obfuscated reactive subject that com.trello.rxlifecycle2.a.a.b feeds: it keeps
 * the latest value it was given.
 */
public final class a_2<T> {
    private volatile T value;

    private a_2() {
    }

    public static <T> a_2<T> a() {
        return new a_2<>();
    }

    public void onNext(T t) {
        value = t;
    }

    public T getValue() {
        return value;
    }
}
