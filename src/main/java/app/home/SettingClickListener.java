/*
 * Click listener for two home buttons, chosen by mode. Mode 0 starts a coroutine that runs
 * HomeFragment.CannedListDialogJob, and any other mode opens AppSettingActivity.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import gps.godmaps.tw.main.setting.AppSettingActivity;

import mapmodel.Path;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

public final class SettingClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int mode;

    public SettingClickListener(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The coroutine is tied to the view's lifecycle, so the job is cancelled if the
                // view is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> new HomeFragment.CannedListDialogJob(fragment).invoke(completion));
                return;
            }
            default: {
                Intent intent = new Intent(fragment.requireContext(), AppSettingActivity.class);
                Path path = fragment.getViewModel().getSelectedPath();
                // Coordinates are added only when a path is selected and it has a location.
                // Otherwise the settings screen opens with no extras, and when present, latitude
                // and longitude are always sent together as doubles.
                if (path != null) {
                    LatLng latLng = path.getMazuLatLng();
                    if (latLng != null) {
                        intent.putExtra("BUNDLE_KEY_LAT", latLng.latitude);
                        intent.putExtra("BUNDLE_KEY_LNG", latLng.longitude);
                    }
                }
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
