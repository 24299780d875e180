package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the support library's Fragment under the obfuscated names that
 * com.trello.rxlifecycle2.a.a.b and the app's fragments use. It is a framework fragment whose
 * callbacks are handed to those names; each of them runs the framework's own callback.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    public void a(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        q();
    }

    public void q() {
        super.onStart();
    }

    @Override
    public void onResume() {
        r();
    }

    public void r() {
        super.onResume();
    }

    @Override
    public void onPause() {
        s();
    }

    public void s() {
        super.onPause();
    }

    @Override
    public void onStop() {
        t();
    }

    public void t() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        u();
    }

    public void u() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        v();
    }

    public void v() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        w();
    }

    public void w() {
        super.onDetach();
    }

    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " is not attached");
        }
        return context;
    }
}
