package app.home;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HttpDialogsKt;
import app.profile.OptionDialogListener;
import app.ui.adapter.TabAdapter;

import binding.BottomSheetBinding;

import common.AppLog;
import common.LaterClickListener;
import common.PermissionDialogAction;
import common.UpdateClickListener;

import gps.godmaps.tw.R;

import app.map.MapMarkerHelper;

import app.startup.StartupFlow;

import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * One object serving three callbacks for HomeFragment. a(...) handles the permission result map
 * and c() refreshes the marker overlay. e(...) receives tab lists in mode 1 and startup results in
 * any other mode.
 */
public final class HomeResultCallback implements androidx.activity.result.b_2, androidx.lifecycle.g0_2, n3.a_2.a_3 {
    public final HomeFragment fragment;
    public final int mode;

    public HomeResultCallback(HomeFragment homeFragment, int n10) {
        this.mode = n10;
        this.fragment = homeFragment;
    }

    @Override
    public final void a(Object object) {
        HomeFragment fragment = this.fragment;
        Map map = (Map)object;
        int n10 = HomeFragment.DEFAULT_INDEX;
        o8.h_2.e(fragment, "this$0");
        int logLevel = AppLog.level;
        AppLog.log("HomeFragment", String.valueOf(map));
        // The map is keyed by permission with Boolean grant values. One TRUE entry is enough to
        // take the granted branch.
        if (!map.containsValue(Boolean.TRUE)) {
            // No location permission was granted.
            androidx.fragment.app.u_2 activity = fragment.O();
            if (z.a_2.c(activity) || z.a_2.c(activity)) {
                String string2 = activity.getString(R.string.location_permission_tip);
                o8.h_2.d(string2, "activity.getString(R.str\u2026.location_permission_tip)");
                Dialog dialog = HttpDialogsKt.createConfirmDialog(string2, activity, null, null, activity.getString(R.string.cancel), new PermissionDialogAction(activity), 6);
                // The tip dialog cannot be cancelled, so the user has to pick one of its buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            n3.a_2 googleMap = fragment.googleMap;
            // On grant, the map call is skipped while googleMap is still null.
            if (googleMap != null) {
                googleMap.d();
            }
        }
    }

    @Override
    public final void c() {
        HomeFragment fragment = this.fragment;
        int n10 = HomeFragment.DEFAULT_INDEX;
        o8.h_2.e(fragment, "this$0");
        MapMarkerHelper mapMarkerHelper = fragment.markerManager;
        // Does nothing until markerManager is set.
        if (mapMarkerHelper != null) {
            mapMarkerHelper.updateMazuOverlay(false);
        }
    }

    @Override
    public final void e(Object object) {
        int n10 = this.mode;
        int n11 = 0;
        switch (n10) {
            case 1: {
                HomeFragment fragment = this.fragment;
                List list = (List)object;
                int n12 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                BottomSheetBinding bottomSheetBinding = fragment.bottomSheetBinding;
                o8.h_2.b(bottomSheetBinding);
                RecyclerView.e_2 adapter = ((RecyclerView)bottomSheetBinding.tabList).getAdapter();
                TabAdapter tabAdapter;
                if (adapter instanceof TabAdapter) {
                    tabAdapter = (TabAdapter)adapter;
                } else {
                    tabAdapter = null;
                }
                if (tabAdapter != null) {
                    tabAdapter.tabs = list;
                    // A null list is stored as is, and 0 is passed as the count.
                    int count = list != null ? list.size() : n11;
                    tabAdapter.a.c(count);
                }
                return;
            }
            default: {
                HomeFragment fragment = this.fragment;
                StartupFlow.Result result = (StartupFlow.Result)object;
                int n12 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                // On Failure the refresh timer is cancelled before the update prompt, so no
                // scheduled refresh runs behind it.
                if (o8.h_2.a(result, StartupFlow.Result.Failure.INSTANCE)) {
                    AppLog.log("HomeFragment", "AppUpdate");
                    Timer refreshTimer = fragment.refreshTimer;
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    androidx.fragment.app.u_2 activity = fragment.O();
                    androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
                    builder.b(R.string.foce_update_tip);
                    builder.d(R.string.uptdate_now, new UpdateClickListener(0, activity));
                    builder.c(R.string.later_try, new LaterClickListener(0, activity));
                    builder.a.k = false;
                    builder.a().show();
                } else if (result instanceof StartupFlow.Result.Error) {
                    // Error also cancels the timer. Its dialog is not cancelable, and
                    // ErrorConfirmAction handles the confirm.
                    Timer refreshTimer = fragment.refreshTimer;
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    ((StartupFlow.Result.Error)result).getClass();
                    Context context = fragment.P();
                    String title = fragment.o(R.string.app_name);
                    String confirm = fragment.o(R.string.confirm);
                    o8.h_2.d(confirm, "getString(R.string.confirm)");
                    Dialog dialog = HttpDialogsKt.createConfirmDialog(null, context, title, confirm, null, new ErrorConfirmAction(fragment), 8);
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (o8.h_2.a(result, StartupFlow.Result.NoResponse.INSTANCE)) {
                    androidx.fragment.app.u_2 activity = fragment.O();
                    androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
                    builder.e(R.string.app_name);
                    builder.b(R.string.network_error);
                    builder.d(R.string.go_to_setting, new OptionDialogListener(2, activity));
                    builder.c(R.string.later_try, new UpdateClickListener(1, activity));
                    builder.a.k = false;
                    builder.a().show();
                }
                return;
            }
        }
    }
}
