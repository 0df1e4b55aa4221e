/*
 * Wraps the bottom sheet's LinearLayout root and the tab RecyclerView. The constructor is private,
 * so bind is the only way to create one.
 */
package gps.godmaps.tw.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import gps.godmaps.tw.R;

/** View binding for layout_bottom_sheet: the sheet (id bottomSheetLayout) with the feature tabs. */
public final class BottomSheetBinding {
    private final LinearLayout rootView;
    public final RecyclerView tabList;

    private BottomSheetBinding(LinearLayout rootView, RecyclerView tabList) {
        this.rootView = rootView;
        this.tabList = tabList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BottomSheetBinding bind(View rootView) {
        RecyclerView tabList = rootView.findViewById(R.id.tabList);
        // A missing tabList fails here with its resource name in the message, rather than later on
        // first use.
        if (tabList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tabList));
        }
        // rootView must be the LinearLayout itself; any other root type throws ClassCastException.
        return new BottomSheetBinding((LinearLayout) rootView, tabList);
    }
}
