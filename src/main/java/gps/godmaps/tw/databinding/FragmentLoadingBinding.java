/*
 * Inflates the loading screen and keeps only its root FrameLayout, since no child view is looked
 * up. inflate returns the freshly inflated root and attaches it to parent only when asked.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gps.godmaps.tw.R;

/** View binding for fragment_loading: the loading screen shown over the home screen; no child views are used. */
public final class FragmentLoadingBinding {
    private final FrameLayout rootView;

    private FragmentLoadingBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_loading, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentLoadingBinding bind(View rootView) {
        // The cast is all that bind does, and it throws ClassCastException if the layout root is
        // not a FrameLayout.
        return new FragmentLoadingBinding((FrameLayout) rootView);
    }
}
