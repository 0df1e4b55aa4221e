/*
 * Inflates the home screen and exposes its root and the container frame. bind insists on the
 * container. If that lookup fails it throws a NullPointerException carrying the resource name, so
 * a returned binding always has a non-null container.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gps.godmaps.tw.R;

/** View binding for fragment_home: the home screen's root and the container that is blurred under the message menu. */
public final class FragmentHomeBinding {
    private final FrameLayout rootView;
    public final FrameLayout container;

    private FragmentHomeBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentHomeBinding bind(View rootView) {
        FrameLayout container = rootView.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.container));
        }
        // Both root and container must be FrameLayouts; the root cast happens only after the
        // container check passes.
        return new FragmentHomeBinding((FrameLayout) rootView, container);
    }
}
