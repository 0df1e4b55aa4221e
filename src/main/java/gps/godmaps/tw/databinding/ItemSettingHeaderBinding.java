/*
 * Binds a settings group header whose whole layout is a single TextView. inflate creates it
 * detached, optionally adds it to parent, and passes it to bind, so root and title always refer to
 * the same view.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/item_setting_header.xml: a group header of the settings screen. */
public final class ItemSettingHeaderBinding {
    private final TextView rootView;
    public final TextView title;

    private ItemSettingHeaderBinding(TextView rootView, TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static ItemSettingHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_setting_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** The root is the title itself; an include's id replaces its own. */
    public static ItemSettingHeaderBinding bind(View rootView) {
        // Neither cast checks for null. A null view gives a binding whose root and title are both
        // null, and a view that is not a TextView throws ClassCastException.
        return new ItemSettingHeaderBinding((TextView) rootView, (TextView) rootView);
    }
}
