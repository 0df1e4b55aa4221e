/*
 * Saves a switch's checked state as a boolean in the app's shared preferences file. Kind 0 writes
 * the nativePathinfo key and any other kind writes nativeTraffic. Each change is committed as soon
 * as the switch flips.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class PathInfoToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects nativePathinfo; every other value, not only 1, selects nativeTraffic.
     */
    public final int kind;

    public PathInfoToggleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0: {
                Context context = compoundButton.getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("nativePathinfo", isChecked);
                // commit writes synchronously, blocking the calling thread until the value is
                // stored.
                edit.commit();
                return;
            }
            default: {
                Context context = compoundButton.getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("nativeTraffic", isChecked);
                edit.commit();
                return;
            }
        }
    }
}
