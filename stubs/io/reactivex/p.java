package io.reactivex;

/**
 * Stand-in for the obfuscated reactive library's scheduler.
 */
public abstract class p {
}
