/*
 * Inflates the grouped-marker count label, whose whole layout is a TextView, so the binding holds
 * only that root. There is no bind; inflate casts the inflated view directly and wraps it.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/marker_group.xml (the count label of grouped map markers). */
public final class MarkerGroupBinding {
    private final TextView rootView;

    private MarkerGroupBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static MarkerGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MarkerGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast requires marker_group's top element to be a TextView, or ClassCastException is
        // thrown.
        TextView root = (TextView) inflater.inflate(R.layout.marker_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MarkerGroupBinding(root);
    }
}
