/*
 * Keeps a feature tab's RelativeLayout root and its button, both supplied by the caller through
 * the public constructor; getRoot returns the root.
 */
package app.ui.adapter;

import android.widget.Button;
import android.widget.RelativeLayout;

/** View binding of layout/adapter_tab_item.xml (one feature tab). */
public final class TabItemBinding {
    private final RelativeLayout rootView;
    public final Button tabBtn;

    public TabItemBinding(RelativeLayout rootView, Button tabBtn) {
        this.rootView = rootView;
        this.tabBtn = tabBtn;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
