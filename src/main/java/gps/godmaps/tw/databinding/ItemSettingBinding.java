/*
 * Inflates one settings row and exposes its icon, title, subtitle, arrow, toggle switch and
 * divider. bind is also given rows already placed by include in the settings screen, so it
 * searches only beneath the view it receives. None of the six lookups is checked, so a row layout
 * lacking an id leaves that field null.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import gps.godmaps.tw.R;

/** View binding of layout/item_setting.xml: one row of the settings screen. */
public final class ItemSettingBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView arrow;
    public final SwitchCompat toggle;
    public final View divider;

    private ItemSettingBinding(LinearLayout rootView, ImageView icon, TextView title, TextView subtitle,
            ImageView arrow, SwitchCompat toggle, View divider) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.arrow = arrow;
        this.toggle = toggle;
        this.divider = divider;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSettingBinding bind(View rootView) {
        // rootView must be non-null. findViewById is called on it, so binding a null row throws
        // NullPointerException even though the cast of null passes.
        return new ItemSettingBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.icon),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.subtitle),
                rootView.findViewById(R.id.arrow),
                rootView.findViewById(R.id.toggle),
                rootView.findViewById(R.id.divider));
    }
}
