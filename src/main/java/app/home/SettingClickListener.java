package app.home;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import gps.godmaps.tw.main.setting.AppSettingActivity;

import mapmodel.Path2;

/**
 * Mode 0 starts CannedListDialogJob; any other mode opens AppSettingActivity.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int mode;

    public SettingClickListener(HomeFragment homeFragment, int n10) {
        this.mode = n10;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HomeFragment fragment = this.fragment;
                int n10 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                a8.a_2.y(a3.b_2.j(fragment.p()), null, 0, new HomeFragment.CannedListDialogJob(fragment, null), 3);
                return;
            }
            default: {
                HomeFragment fragment = this.fragment;
                int n10 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                Intent intent = new Intent(fragment.P(), AppSettingActivity.class);
                Path2 path2 = fragment.getViewModel().d();
                // BUNDLE_KEY_LAT and BUNDLE_KEY_LNG are added only when there is a current path
                // with a non-null mazuLatLng. Otherwise the activity starts without them.
                if (path2 != null) {
                    LatLng latLng = path2.mazuLatLng;
                    if (latLng != null) {
                        intent.putExtra("BUNDLE_KEY_LAT", latLng.latitude);
                        intent.putExtra("BUNDLE_KEY_LNG", latLng.longitude);
                    }
                }
                fragment.U(intent);
                return;
            }
        }
    }
}
