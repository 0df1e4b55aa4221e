package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import n8.p_2;

import kotlin.support.h_2;

import profile.ProfileScreen.ChooseImageHandler;

/**
 * Popup-list version of the list dialog: it passes the tapped position and its item to the block,
 * then closes the popup.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final p_2 clickBlock;
    public final Object[] items;
    public final ListPopupWindow state;

    public ListItemClickListener(ChooseImageHandler chooseImageHandler, Object[] items, ListPopupWindow listPopupWindow) {
        this.clickBlock = chooseImageHandler;
        this.items = items;
        this.state = listPopupWindow;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        p_2 clickBlock = this.clickBlock;
        Object[] items = this.items;
        ListPopupWindow popup = this.state;
        h_2.e(clickBlock, "$clickBlock");
        h_2.e(items, "$this_toListPopupMenu");
        h_2.e(popup, "$this_apply");
        // position indexes items directly, so the adapter must show items in the same order and
        // count.
        clickBlock.j(position, items[position]);
        // The popup closes only after the block returns, so a throwing block leaves it open.
        popup.dismiss();
    }
}
