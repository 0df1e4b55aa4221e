package app.textinput;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.google.android.material.internal.CheckableImageButton;

import j0.d0_2;
import j0.r0_2;

import java.util.WeakHashMap;

import app.textinput.d_2;

import y4.n;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final d_2 listener;

    public TouchExplorationListener(d_2 listener) {
        this.listener = listener;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // This cast fails with ClassCastException for any other listener type.
        n endIconViews = (n) ((h2.h_2) this.listener).q;
        TextView editText = endIconViews.e;
        // With no edit text attached, nothing changes.
        if (editText != null) {
            boolean hasInputType = editText.getInputType() != 0;
            CheckableImageButton checkableImageButton = endIconViews.d;
            // Only an input type of 0 reaches the update below; any other input type leaves the
            // end icon button as it is.
            if (hasInputType) {
                return;
            }
            int importance = 1;
            if (enabled) {
                importance = 2;
            }
            WeakHashMap<View, r0_2> weakHashMap = d0_2.a;
            d0_2.d_2.s(checkableImageButton, importance);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashing follow the wrapped listener, so a fresh wrapper around the same
        // listener matches one already held in a set or map.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        return this.listener.equals(((TouchExplorationListener) obj).listener);
    }

    @Override
    public final int hashCode() {
        return this.listener.hashCode();
    }
}
