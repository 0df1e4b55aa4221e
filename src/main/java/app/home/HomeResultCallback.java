/*
 * Serves HomeFragment as a permission-result callback, a camera-idle listener and a value
 * observer, all sharing one fragment reference. A permission result either enables the map's
 * my-location layer or, when a rationale is due, offers a dialog that leads to the app's settings
 * page. Camera idle refreshes the marker overlay. Observed values either replace the tab list or,
 * for startup outcomes, cancel the refresh timer and show a dialog that cannot be dismissed
 * without a button.
 */
package app.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HttpDialogsKt;
import app.profile.OptionDialogListener;
import app.ui.adapter.TabAdapter;

import gps.godmaps.tw.databinding.BottomSheetBinding;

import com.google.android.gms.maps.GoogleMap;

import common.LaterClickListener;
import common.UpdateClickListener;

import kotlin.Unit;

import logging.AppLog;

import gps.godmaps.tw.R;

import app.map.MapMarkerHelper;

import app.startup.StartupFlow;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;

/**
 * One object serving three callbacks for HomeFragment. onActivityResult handles the permission result map
 * and onCameraIdle refreshes the marker overlay. onChanged receives tab lists in mode 1 and startup results in
 * any other mode.
 */
public final class HomeResultCallback implements ActivityResultCallback<Map<String, Boolean>>, androidx.lifecycle.Observer<Object>, GoogleMap.OnCameraIdleListener {
    public final HomeFragment fragment;
    /**
     * Only onChanged reads mode: 1 means tab lists and any other value means startup results.
     */
    public final int mode;

    public HomeResultCallback(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> grants) {
        // The raw grant map is logged first, for example with fine location false and coarse
        // location true.
        AppLog.d("HomeFragment", String.valueOf(grants));
        // One true grant is enough, so coarse granted with fine denied still enables the location
        // layer. An empty map has no true value and takes the denied path.
        if (!grants.containsValue(Boolean.TRUE)) {
            // No location permission was granted.
            FragmentActivity activity = fragment.requireActivity();
            // The dialog appears only when a rationale is expected for fine or coarse location.
            // Otherwise the denial produces no dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                String tip = activity.getString(R.string.location_permission_tip);
                Dialog dialog = HttpDialogsKt.toDialog(tip, activity, activity.getString(R.string.app_name), activity.getString(R.string.confirm), activity.getString(R.string.cancel), () -> {
                    // Confirming opens the app's settings page, where the permission can be granted.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
                    return Unit.INSTANCE;
                });
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            GoogleMap googleMap = fragment.googleMap;
            if (googleMap != null) {
                // A null map skips this step, and the layer is not enabled again from this method.
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public final void onCameraIdle() {
        MapMarkerHelper mapMarkerHelper = fragment.markerManager;
        if (mapMarkerHelper != null) {
            // Runs each time camera movement ends, always with false, and does nothing while
            // markerManager is null.
            mapMarkerHelper.updateMazuOverlay(false);
        }
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 1: {
                List list = (List)object;
                BottomSheetBinding bottomSheetBinding = fragment.bottomSheetBinding;
                Intrinsics.checkNotNull(bottomSheetBinding);
                RecyclerView.Adapter adapter = bottomSheetBinding.tabList.getAdapter();
                TabAdapter tabAdapter;
                if (adapter instanceof TabAdapter) {
                    tabAdapter = (TabAdapter)adapter;
                } else {
                    tabAdapter = null;
                }
                if (tabAdapter != null) {
                    // The list is cast without a check and passed on unchanged, and
                    // notifyDataSetChanged redraws every row.
                    tabAdapter.setTabs(list);
                    // A null list is stored as is and shows no tabs.
                    tabAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                StartupFlow.Result result = (StartupFlow.Result)object;
                // Failure cancels the refresh timer and shows an update prompt that only its two
                // buttons can close.
                if (Intrinsics.areEqual(result, StartupFlow.Result.Failure.INSTANCE)) {
                    AppLog.d("HomeFragment", "AppUpdate");
                    // The timer may be null here, so it is cancelled only if it exists.
                    Timer refreshTimer = fragment.refreshTimer;
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    FragmentActivity activity = fragment.requireActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.foce_update_tip);
                    builder.setPositiveButton(R.string.uptdate_now, new UpdateClickListener(0, activity));
                    builder.setNegativeButton(R.string.later_try, new LaterClickListener(0, activity));
                    builder.setCancelable(false);
                    builder.create().show();
                } else if (result instanceof StartupFlow.Result.Error) {
                    // Error also cancels the timer. Its dialog is not cancelable, and
                    // FinishActivityAction handles the confirm.
                    Timer refreshTimer = fragment.refreshTimer;
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    Context context = fragment.requireContext();
                    String title = fragment.getString(R.string.app_name);
                    String confirm = fragment.getString(R.string.confirm);
                    Dialog dialog = HttpDialogsKt.toDialog("", context, title, confirm, null, new FinishActivityAction(fragment));
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (Intrinsics.areEqual(result, StartupFlow.Result.NoResponse.INSTANCE)) {
                    FragmentActivity activity = fragment.requireActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.network_error);
                    builder.setPositiveButton(R.string.go_to_setting, new OptionDialogListener(2, activity));
                    builder.setNegativeButton(R.string.later_try, new UpdateClickListener(1, activity));
                    builder.setCancelable(false);
                    builder.create().show();
                }
                // Any other result shows nothing.
                return;
            }
        }
    }
}
