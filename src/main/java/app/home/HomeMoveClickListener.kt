/*
 * Handles the three movement buttons of the home screen, with the action number fixed at
 * construction picking the branch on every click. The location branch checks that GPS is on, then
 * checks the location permissions. It then either requests a position for MyLocationCallback or
 * asks for the permissions through the fragment's launcher. The centre branch moves to the route
 * and turns camera following back on.
 */
package app.home

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.helpers.AppUtils
import app.profile.OptionDialogListener
import camera.CameraUtils
import gps.godmaps.tw.R
import permission.PermissionHelper

/**
 * A value of 0 scrolls the messages, 1 requests the user's location, and any other value centres
 * the selected path.
 */
class HomeMoveClickListener(
    val fragment: HomeFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Same as tapping the chat bar: jump to the last message and hide the bar.
                val recyclerView = fragment.bottomViewBinding!!.messageList
                AppUtils.scrollToLast(recyclerView)
                fragment.updateBottomMessage(null, false)
            }
            1 -> {
                val context = view.context
                // Stays true unless the prompt below is shown.
                var isGpsEnabled = true
                // Only the "gps" provider (LocationManager.GPS_PROVIDER) is checked, so a device
                // with only network location still gets the prompt.
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // With GPS off, only the prompt is shown. No location request or permission
                // request follows.
                if (!locationManager.isProviderEnabled("gps")) {
                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.plz_open_gps)
                        setPositiveButton(R.string.goTo, OptionDialogListener(1, context))
                        setNegativeButton(R.string.notNow, null)
                        create().show()
                    }
                    isGpsEnabled = false
                }
                if (isGpsEnabled) {
                    // Either fine or coarse permission is enough to request the location.
                    if (ContextCompat.checkSelfPermission(view.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(view.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        // MyLocationCallback moves the camera to the result and turns following
                        // off; a null location does nothing.
                        PermissionHelper.requestLocation(
                            fragment.requireContext(),
                            HomeFragment.MyLocationCallback(fragment)
                        )
                    } else {
                        // If neither permission is granted, both are asked for. The result arrives
                        // through the fragment's launcher.
                        fragment.permissionLauncher.launch(
                            arrayOf(
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"
                            )
                        )
                    }
                }
            }
            else -> {
                // Null before any route is selected, in which case the camera does not move.
                val selectedModel = fragment.viewModel.getSelectedPath()
                val latLng = selectedModel?.center
                // The camera moves only when both the map and the path centre exist. The
                // back-to-route button is hidden either way.
                fragment.googleMap?.let { map ->
                    if (latLng != null) {
                        CameraUtils.moveCamera(map, latLng, true)
                    }
                }
                // This also sets followMode to true, so later route updates move the camera again.
                fragment.setCenterButtonVisible(false)
            }
        }
    }
}
