/*
 * Groups a table row's root with its avatar, title, subtitle and divider, so an adapter can set
 * them directly. The constructor is private, so bind is the only way to create one, and it looks
 * each child up by id under the given root.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/adapter_table_item.xml (a table row). */
public final class TableItemBinding {
    private final View rootView;
    public final ImageView avatar;
    public final TextView title;
    public final TextView subtitle;
    public final View divider;

    private TableItemBinding(View rootView, ImageView avatar, TextView title, TextView subtitle, View divider) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
        this.divider = divider;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * findViewById returns null for an id the layout lacks. bind passes that null on, so a missing
     * child shows up only when its field is used.
     */
    public static TableItemBinding bind(View rootView) {
        return new TableItemBinding(rootView,
                rootView.findViewById(R.id.avatar),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.subtitle),
                rootView.findViewById(R.id.divider));
    }
}
