/*
 * When a message popup closes, the home container's render effect or alpha is reset and the
 * message row is shown again.
 */
package app.home;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import app.ui.adapter.MessageAdapter;

import gps.godmaps.tw.databinding.FragmentHomeBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MessageAdapter.MessageItem.MessageEntry messageEntry;
    public final HomeFragment fragment;

    public PopupDismissListener(HomeFragment homeFragment, MessageAdapter.MessageItem.MessageEntry messageEntry) {
        this.fragment = homeFragment;
        this.messageEntry = messageEntry;
    }

    @Override
    public final void onDismiss() {
        // From API level 31 the container's blur is removed. Below that, only its alpha is reset
        // to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            FragmentHomeBinding rootBinding = fragment.rootBinding;
            Intrinsics.checkNotNull(rootBinding);
            // setRenderEffect exists only from API 31, which is why this branch checks the
            // version.
            rootBinding.container.setRenderEffect(null);
        } else {
            FragmentHomeBinding rootBinding = fragment.rootBinding;
            Intrinsics.checkNotNull(rootBinding);
            rootBinding.container.setAlpha(1.0f);
        }
        // The row is made visible on every dismiss, whatever closed the popup.
        messageEntry.getItemView().setVisibility(View.VISIBLE);
    }
}
