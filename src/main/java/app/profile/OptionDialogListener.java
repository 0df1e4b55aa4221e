/*
 * Handles a dialog click in one of three ways chosen by kind, with target cast to whatever type
 * that branch needs. Kind 0 applies a dark-theme pick from the list that SettingsClickListener
 * opens, stores the picked index and refreshes the settings row's subtitle. Kind 1 opens the
 * system location-source settings. Any other kind opens wireless settings and then finishes the
 * activity.
 */
package app.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import gps.godmaps.tw.databinding.SettingsBinding;
import gps.godmaps.tw.R;
import androidx.appcompat.app.AppCompatDelegate;

public final class OptionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 needs a SettingsFragment target, 1 a Context and anything
     * else an Activity; a target of the wrong type throws ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public OptionDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int nightMode;
        switch (kind) {
            case 0: {
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // Index to mode: 0 follows the system, 1 is night, any other is day.
                if (which != 0) {
                    nightMode = which != 1 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
                } else {
                    nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
                AppCompatDelegate.setDefaultNightMode(nightMode);
                SharedPreferences sharedPreferences = settingsFragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The raw list index is stored, not the mode constant, so the saved value is 0, 1
                // or 2.
                edit.putInt("KEY_DARK_MODE", which);
                // commit writes to storage synchronously on the calling thread before the
                // read-back below runs.
                edit.commit();
                // Labels are picked by index 0 to 2, so the array needs at least three items.
                String[] stringArray = settingsFragment.getResources().getStringArray(R.array.darkThemeArray);
                SharedPreferences storedPreferences = settingsFragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
                // Reads back the value just committed and maps it by the same rule as above.
                int storedChoice = storedPreferences.getInt("KEY_DARK_MODE", SettingsFragment.defaultValue);
                int storedMode;
                if (storedChoice != 0) {
                    if (storedChoice != 1) {
                        storedMode = AppCompatDelegate.MODE_NIGHT_NO;
                    } else {
                        storedMode = AppCompatDelegate.MODE_NIGHT_YES;
                    }
                } else {
                    storedMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
                // MODE_NIGHT_NO shows item 2, MODE_NIGHT_YES item 1, else item 0. For picks 0 to 2
                // the label is the chosen item.
                if (storedMode == AppCompatDelegate.MODE_NIGHT_NO) {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    // The fragment's binding must be non-null here, or checkNotNull throws a
                    // NullPointerException.
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[2]);
                } else if (storedMode != AppCompatDelegate.MODE_NIGHT_YES) {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[0]);
                } else {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[1]);
                }
                // Dismissal is explicit because picking a single-choice item does not close an
                // AlertDialog on its own.
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                Context context = (Context) target;
                context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            }
            default: {
                Activity activity = (Activity) target;
                try {
                    activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                } catch (ActivityNotFoundException ignored) {
                }
                // Runs whether or not a settings screen was found, since the exception is
                // swallowed above, so the activity closes in both cases.
                activity.finish();
                return;
            }
        }
    }
}
