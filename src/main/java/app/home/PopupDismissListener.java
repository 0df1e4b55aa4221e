package app.home;

import android.os.Build;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.ui.adapter.MessageAdapter;

import gps.godmaps.tw.databinding.FragmentHomeBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs when the message popup closes. It restores the root container and sets the message's
 * itemView back to visible.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MessageAdapter.MessageItem.MessageEntry action;
    public final HomeFragment fragment;

    public PopupDismissListener(HomeFragment homeFragment, MessageAdapter.MessageItem.MessageEntry messageEntry) {
        this.fragment = homeFragment;
        this.action = messageEntry;
    }

    @Override
    public final void onDismiss() {
        HomeFragment homeFragment = this.fragment;
        MessageAdapter.MessageItem.MessageEntry messageEntry = this.action;
        int n10 = HomeFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(homeFragment, "this$0");
        Intrinsics.checkNotNullParameter(messageEntry, "$action");
        // From API level 31 the container's blur is removed. Below that, only its alpha is reset
        // to 1.
        if (Build.VERSION.SDK_INT >= 31) {
            FragmentHomeBinding rootBinding = homeFragment.rootBinding;
            Intrinsics.checkNotNull(rootBinding);
            ((FrameLayout)rootBinding.container).setRenderEffect(null);
        } else {
            FragmentHomeBinding rootBinding = homeFragment.rootBinding;
            Intrinsics.checkNotNull(rootBinding);
            ((FrameLayout)rootBinding.container).setAlpha(1.0f);
        }
        messageEntry.getItemView().setVisibility(0);
    }
}
