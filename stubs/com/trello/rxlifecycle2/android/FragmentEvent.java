package com.trello.rxlifecycle2.android;

/**
 * Stand-in for the lifecycle library's fragment events (the library ships only as an AAR).
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
