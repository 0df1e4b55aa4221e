/*
 * Click handler for the settings screen with two behaviours chosen by kind. Kind 0 passes the
 * fragment to AppUtils.finishFragmentHost. Any other kind opens a single-choice dark-theme dialog
 * that pre-selects the entry for the current default night mode. Item clicks go to
 * OptionDialogListener kind 0, which applies, stores and displays the choice.
 */
package app.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import gps.godmaps.tw.R;
import app.helpers.AppUtils;
import androidx.appcompat.app.AppCompatDelegate;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Only 0 is special; every other value opens the theme dialog.
     */
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment settingsFragment, int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        int selected;
        switch (kind) {
            case 0: {
                AppUtils.finishFragmentHost(fragment);
                return;
            }
            default: {
                String[] stringArray = fragment.getResources().getStringArray(R.array.darkThemeArray);
                // Maps the current mode to a list index: MODE_NIGHT_NO gives item 2, MODE_NIGHT_YES
                // item 1, anything else item 0. This reverses the mapping in OptionDialogListener,
                // which turns index 0, 1, 2 into follow-system, yes and no.
                switch (AppCompatDelegate.getDefaultNightMode()) {
                    case AppCompatDelegate.MODE_NIGHT_NO:
                        selected = 2;
                        break;
                    case AppCompatDelegate.MODE_NIGHT_YES:
                        selected = 1;
                        break;
                    default:
                        selected = 0;
                        break;
                }
                // Uses the fragment's context, so requireContext throws IllegalStateException if
                // the fragment is not attached.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(R.string.darkTheme);
                OptionDialogListener listener = new OptionDialogListener(0, fragment);
                builder.setSingleChoiceItems(stringArray, selected, listener);
                // A null listener means Cancel just closes the dialog and leaves the theme as it
                // was.
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                return;
            }
        }
    }
}
