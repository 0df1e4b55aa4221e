/*
 * Wraps a table header row's root and its headerText view, which bind finds with findViewById. The
 * constructor is private, so bind is the only way to create one. headerText is null when the
 * layout has no R.id.headerText, since bind passes the lookup through unchecked.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/adapter_table_header.xml (a table group header). */
public final class AdapterTableHeaderBinding {
    private final View rootView;
    public final TextView headerText;

    private AdapterTableHeaderBinding(View rootView, TextView headerText) {
        this.rootView = rootView;
        this.headerText = headerText;
    }

    public View getRoot() {
        return rootView;
    }

    public static AdapterTableHeaderBinding bind(View rootView) {
        return new AdapterTableHeaderBinding(rootView, rootView.findViewById(R.id.headerText));
    }
}
