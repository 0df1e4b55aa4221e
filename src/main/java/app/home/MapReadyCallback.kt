/*
 * Sets up the home map once Google Maps delivers it. It stores the map on the fragment, turns off
 * built-in controls, enables the location layer when allowed, wires camera and marker listeners
 * and moves the compass. It then creates the marker helper. The map and helper are stored before
 * focusSelectedLocation and requestData, which run last.
 */
package app.home

import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import camera.CameraUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.coroutines.launch
import app.map.MapMarkerHelper

class MapReadyCallback(
    val fragment: HomeFragment
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        fragment.googleMap = map
        CameraUtils.setupMap(fragment.requireContext(), map)
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isIndoorLevelPickerEnabled = false
        val mapView = fragment.contentBinding!!.mapView
        try {
            // Reaches into the MapView's own child views by position. The safe cast, the null-safe
            // call and the swallowed exception mean a different internal layout leaves setup
            // running.
            val child0 = mapView.getChildAt(0) as? ViewGroup
            child0?.getChildAt(1)?.visibility = View.GONE
        } catch (ignored: Exception) {
        }

        val hasFinePermission = ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        val hasCoarsePermission = ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
        // The my-location layer is enabled only when fine or coarse location is granted.
        if (hasFinePermission || hasCoarsePermission) {
            map.isMyLocationEnabled = true
        }
        // Each listener gets the fragment, so camera and marker events act on the same fragment
        // state that this setup fills in.
        map.setOnCameraIdleListener(HomeResultCallback(fragment, 3))
        map.setOnMarkerClickListener(HomeObserver(fragment, 2))
        map.setOnCameraMoveStartedListener(HomeListener(fragment, 3))

        // Move the compass to the top start corner of the map
        val compassButton = mapView.findViewWithTag<View>("GoogleMapCompass")
        // The cast expects the compass to sit in a RelativeLayout. Unlike the guarded lookup
        // above, a missing tag or a different parent layout throws here.
        val params = compassButton.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_START)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // Passing 0 as the anchor removes the ALIGN_PARENT_END rule, so the compass is no longer
        // pinned to the end edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
        // At density 2.0, 12dp becomes 24px and 76dp becomes 152px.
        params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, mapView.getContext().resources.displayMetrics).toInt()
        params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, mapView.getContext().resources.displayMetrics).toInt()
        // Assigning the params back makes the view lay itself out again with the new rules and
        // margins.
        compassButton.layoutParams = params

        CameraUtils.setupMap(fragment.requireContext(), map)
        val markerHelper = MapMarkerHelper(fragment.requireContext(), map, false)
        fragment.markerManager = markerHelper
        markerHelper.applySettings()
        fragment.focusSelectedLocation()
        // Launched in the view lifecycle scope, so the data request is cancelled when the
        // fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.requestData() }
    }
}
