/*
 * Unlike the support library's Fragment, this class extends the framework Fragment.
 */
package android.support.v4.app;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the support library's Fragment (the library ships only as an AAR): the framework
 * fragment with the support library's requireView() and requireContext().
 */
public class Fragment extends android.app.Fragment {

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
