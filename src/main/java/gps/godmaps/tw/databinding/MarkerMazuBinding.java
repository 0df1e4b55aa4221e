/*
 * Inflates layout/marker_mazu.xml and exposes its info box and the text inside it. The
 * one-argument inflate uses no parent and no attaching. bind resolves info and infoText by id with
 * no null checks, so both fields are null if the layout lacks those ids.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/marker_mazu.xml (the procession marker with its info box). */
public final class MarkerMazuBinding {
    private final LinearLayout rootView;
    public final LinearLayout info;
    public final TextView infoText;

    private MarkerMazuBinding(LinearLayout rootView, LinearLayout info, TextView infoText) {
        this.rootView = rootView;
        this.info = info;
        this.infoText = infoText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MarkerMazuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MarkerMazuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps root as the marker's LinearLayout even when a parent is
        // supplied.
        View root = inflater.inflate(R.layout.marker_mazu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MarkerMazuBinding bind(View rootView) {
        return new MarkerMazuBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.info),
                rootView.findViewById(R.id.infoText));
    }
}
