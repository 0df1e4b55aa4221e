package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 stores "nativePathtime"; any other value stores "nativeBuilding", both in the shared
 * private preferences file.
 */
public final class PathTimeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public PathTimeToggleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                int defaultValue = SettingsFragment.defaultValue;
                Context context = compoundButton.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "buttonView.context");
                SharedPreferences sharedPreferences = context.getSharedPreferences("GPS_VER_2023_v1", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkNotNullExpressionValue(edit, "editor");
                edit.putBoolean("nativePathtime", isChecked);
                // commit is synchronous; its boolean result is dropped.
                edit.commit();
                return;
            }
            default: {
                int defaultValue = SettingsFragment.defaultValue;
                Context context = compoundButton.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "buttonView.context");
                SharedPreferences sharedPreferences = context.getSharedPreferences("GPS_VER_2023_v1", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkNotNullExpressionValue(edit, "editor");
                edit.putBoolean("nativeBuilding", isChecked);
                edit.commit();
                return;
            }
        }
    }
}
