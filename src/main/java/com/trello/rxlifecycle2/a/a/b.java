package com.trello.rxlifecycle2.a.a;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Each lifecycle callback is mirrored into V as a FragmentEvent.
 */
public abstract class b extends Fragment {
    private final BehaviorSubject<FragmentEvent> V = BehaviorSubject.create();

    @Override
    public final void a(Activity activity) {
        // Super runs first, so opening events arrive only after the fragment has entered that
        // state.
        super.a(activity);
        this.V.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.V.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        this.V.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public final void q() {
        super.q();
        this.V.onNext(FragmentEvent.START);
    }

    @Override
    public final void r() {
        super.r();
        this.V.onNext(FragmentEvent.RESUME);
    }

    @Override
    public final void s() {
        // Closing events go out before super runs, while the fragment is still in the earlier
        // state.
        this.V.onNext(FragmentEvent.PAUSE);
        super.s();
    }

    @Override
    public final void t() {
        this.V.onNext(FragmentEvent.STOP);
        super.t();
    }

    @Override
    public void u() {
        this.V.onNext(FragmentEvent.DESTROY_VIEW);
        super.u();
    }

    @Override
    public final void v() {
        this.V.onNext(FragmentEvent.DESTROY);
        super.v();
    }

    @Override
    public final void w() {
        this.V.onNext(FragmentEvent.DETACH);
        super.w();
    }
}
