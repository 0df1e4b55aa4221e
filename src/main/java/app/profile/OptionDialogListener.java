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
import logging.AppLog;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * kind also fixes target's type: 0 needs a SettingsFragment, 1 a Context, any other an Activity. A
 * mismatch throws ClassCastException on click.
 */
public final class OptionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public OptionDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int nightMode;
        Object obj = this.target;
        int kind = this.kind;
        switch (kind) {
            case 0: {
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                int defaultValue = SettingsFragment.defaultValue;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // Index to mode: 0 gives -1, 1 gives 2, any other gives 1.
                if (which != 0) {
                    nightMode = which != 1 ? 1 : 2;
                } else {
                    nightMode = -1;
                }
                AppCompatDelegate.setDefaultNightMode(nightMode);
                SharedPreferences sharedPreferences = settingsFragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkNotNullExpressionValue(edit, "editor");
                // The raw index is saved, not the mode, so readers must map it again.
                edit.putInt("KEY_DARK_MODE", which);
                edit.commit();
                String[] stringArray = settingsFragment.getResources().getStringArray(R.array.darkThemeArray);
                Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.darkThemeArray)");
                SharedPreferences storedPreferences = settingsFragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", 0);
                Intrinsics.checkNotNullExpressionValue(storedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                // Reads back the value just committed, defaulting to 0, and maps it by the same
                // rule as above.
                int storedChoice = storedPreferences.getInt("KEY_DARK_MODE", 0);
                int storedMode = 2;
                if (storedChoice != 0) {
                    if (storedChoice != 1) {
                        storedMode = 1;
                    } else {
                        storedMode = 2;
                    }
                } else {
                    storedMode = -1;
                }
                // Mode 1 shows item 2, mode 2 item 1, else item 0. For picks 0 to 2 the label is
                // the chosen item.
                if (storedMode == 1) {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[2]);
                } else if (storedMode != 2) {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[0]);
                } else {
                    SettingsBinding settingsBinding = settingsFragment.binding;
                    Intrinsics.checkNotNull(settingsBinding);
                    settingsBinding.darkTheme.subtitle.setText(stringArray[1]);
                }
                // Dismissing here makes a single tap close the dialog.
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                Context context = (Context) obj;
                Intrinsics.checkNotNullParameter(context, "$context");
                // Unlike the default branch, this has no catch, so a missing settings screen
                // throws ActivityNotFoundException.
                context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            }
            default: {
                Activity activity = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                try {
                    activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                } catch (ActivityNotFoundException unused) {
                    int errorCode = AppLog.errorCode;
                }
                // The activity finishes whether or not the settings screen opened.
                activity.finish();
                return;
            }
        }
    }
}
