/*
 * Adapts a compat touch-exploration listener to the platform AccessibilityManager interface by
 * forwarding each state change to it. Equality and hash code follow the wrapped listener, so a
 * newly built wrapper equals an earlier one around the same listener.
 */
package app.textinput;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener listener;

    public TouchExplorationListener(AccessibilityManagerCompat.TouchExplorationStateChangeListener listener) {
        this.listener = listener;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The change goes to the wrapped listener.
        this.listener.onTouchExplorationStateChanged(enabled);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        // Two wrappers are equal exactly when their wrapped listeners are equal. A null listener
        // would throw here.
        return this.listener.equals(((TouchExplorationListener) obj).listener);
    }

    @Override
    public final int hashCode() {
        // This uses the same field as equals, so equal wrappers share a hash code.
        return this.listener.hashCode();
    }
}
