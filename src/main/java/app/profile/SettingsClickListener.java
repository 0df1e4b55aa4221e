package app.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import gps.godmaps.tw.R;
import app.helpers.AppUtils;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * kind 0 closes the fragment's host; any other value opens the dark theme picker.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment settingsFragment, int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        int selected;
        int kind = this.kind;
        SettingsFragment settingsFragment = this.fragment;
        switch (kind) {
            case 0: {
                int defaultValue = SettingsFragment.defaultValue;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                AppUtils.finishFragmentHost(settingsFragment);
                return;
            }
            default: {
                int defaultValue = SettingsFragment.defaultValue;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                String[] stringArray = settingsFragment.getResources().getStringArray(R.array.darkThemeArray);
                Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.darkThemeArray)");
                // Maps the current mode to a list index: 1 gives item 2, 2 gives item 1, anything
                // else item 0. This reverses the mapping in OptionDialogListener, which turns
                // index 0, 1, 2 into modes -1, 2, 1.
                switch (AppCompatDelegate.getDefaultNightMode()) {
                    case 1:
                        selected = 2;
                        break;
                    case 2:
                        selected = 1;
                        break;
                    default:
                        selected = 0;
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.requireContext());
                builder.setTitle(R.string.darkTheme);
                // Kind 0 applies and saves the pick, updates the settings row and closes the
                // dialog.
                OptionDialogListener listener = new OptionDialogListener(0, settingsFragment);
                builder.setSingleChoiceItems(stringArray, selected, listener);
                // Cancel has no listener, so it only closes the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                return;
            }
        }
    }
}
