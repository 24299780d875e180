package io.reactivex.internal.util;

/**
 * Stand-in for the obfuscated reactive library's exception helper.
 */
public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    /** Rethrows an Error, returns a RuntimeException as it is and wraps any other throwable. */
    public static RuntimeException a(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
