/*
 * Inflates the history screen and exposes its toolbar and map view. The one-argument inflate
 * passes a null parent, so the XML root's layout_* attributes give no layout params until the view
 * is added to a container. bind resolves both ids without null checks, so a missing one leaves its
 * field null.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.MapView;

import gps.godmaps.tw.R;

/** View binding of layout/fragment_history.xml. */
public final class FragmentHistoryBinding {
    private final LinearLayout rootView;
    public final Toolbar toolBar;
    public final MapView mapView;

    private FragmentHistoryBinding(LinearLayout rootView, Toolbar toolBar, MapView mapView) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.mapView = mapView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the inflated LinearLayout itself, which
        // bind needs for its cast.
        View root = inflater.inflate(R.layout.fragment_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHistoryBinding bind(View rootView) {
        return new FragmentHistoryBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolBar),
                rootView.findViewById(R.id.mapView));
    }
}
