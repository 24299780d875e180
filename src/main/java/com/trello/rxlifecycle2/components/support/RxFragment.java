/*
 * Mirrors each Fragment lifecycle callback into a BehaviorSubject of FragmentEvent, so once
 * attached the subject's latest value names the last stage the fragment reached. Opening callbacks
 * emit after super and closing ones before it. The order in is ATTACH, CREATE, CREATE_VIEW, START,
 * RESUME, and the order out is PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH. Most callbacks are
 * final, so subclasses cannot drop an event, and onActivityCreated emits nothing.
 */
package com.trello.rxlifecycle2.components.support;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Each lifecycle callback is mirrored into lifecycleSubject as a FragmentEvent.
 */
public abstract class RxFragment extends Fragment {
    /**
     * A BehaviorSubject hands its newest event to each new subscriber; until onAttach runs it
     * holds no value at all.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final void onAttach(Activity activity) {
        // Super runs first, so opening events arrive only after the fragment has entered that
        // state.
        super.onAttach(activity);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * Left open for subclasses; an override that skips super loses the CREATE_VIEW event.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public final void onPause() {
        // Closing events go out before super runs, while the fragment is still in the earlier
        // state.
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public final void onStop() {
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    /**
     * Also open; an override must call super or DESTROY_VIEW is never sent.
     */
    @Override
    public void onDestroyView() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
