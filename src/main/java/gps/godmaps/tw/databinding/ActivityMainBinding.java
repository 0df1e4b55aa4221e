/*
 * Binds the host screen's root FrameLayout and its fragment container. inflate never lets the
 * inflater attach the root and adds it to the parent itself when asked. bind looks up
 * fragmentContainer and fails at once if it is absent.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gps.godmaps.tw.R;

/** View binding for activity_main: the host screens' root and their fragment container. */
public final class ActivityMainBinding {
    private final FrameLayout rootView;
    public final FrameLayout fragmentContainer;

    private ActivityMainBinding(FrameLayout rootView, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the parent supply layout params, while
        // adding the view stays under this method's control.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        FrameLayout fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
        if (fragmentContainer == null) {
            // The message gives the id's resource name, so the layout that lacks the container can
            // be identified.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.fragmentContainer));
        }
        // The cast requires the layout's root to be a FrameLayout and throws ClassCastException
        // otherwise.
        return new ActivityMainBinding((FrameLayout) rootView, fragmentContainer);
    }
}
