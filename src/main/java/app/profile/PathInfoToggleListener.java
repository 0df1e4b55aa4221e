package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 stores "nativePathinfo"; any other value stores "nativeTraffic". Both go to one private
 * preferences file whose name other code here reads too.
 */
public final class PathInfoToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public PathInfoToggleListener(int kind) {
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
                edit.putBoolean("nativePathinfo", isChecked);
                // commit writes synchronously on the calling thread; its success result is
                // ignored.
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
                edit.putBoolean("nativeTraffic", isChecked);
                edit.commit();
                return;
            }
        }
    }
}
