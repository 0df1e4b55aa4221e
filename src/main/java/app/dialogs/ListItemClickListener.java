/*
 * Handles a click in a ListPopupWindow's list by passing the clicked position and its matching
 * item to a callback, then dismissing the popup.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final Function2 clickBlock;
    public final Object[] items;
    /**
     * This is the popup that gets closed after every item click.
     */
    public final ListPopupWindow state;

    public ListItemClickListener(Function2 clickBlock, Object[] items, ListPopupWindow listPopupWindow) {
        this.clickBlock = clickBlock;
        this.items = items;
        this.state = listPopupWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Function2 clickBlock = this.clickBlock;
        Object[] items = this.items;
        ListPopupWindow popup = this.state;
        Intrinsics.checkNotNullParameter(clickBlock, "$clickBlock");
        Intrinsics.checkNotNullParameter(items, "$this_toListPopupMenu");
        Intrinsics.checkNotNullParameter(popup, "$this_apply");
        // position indexes items directly, so the popup's rows must line up with the array. The
        // callback runs before dismiss.
        clickBlock.invoke(position, items[position]);
        popup.dismiss();
    }
}
