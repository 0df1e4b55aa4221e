/*
 * Shows a loaded path on a MapView inside a fragment. The view callbacks forward to the MapView,
 * and the map arrives asynchronously in MapReadyListener, which builds the marker helper and
 * starts the request. StateObserver draws Success states, and on Error it shows a dialog whose
 * confirm closes the host. The binding exists only between onCreateView and onDestroyView, and the
 * forwards use binding!! within that window. The map and markerHelper are set only once the map is
 * ready, so any drawing waits for it.
 */
package app.history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.transition.Slide
import gps.godmaps.tw.databinding.FragmentHistoryBinding
import app.map.MapMarkerHelper
import com.google.android.gms.maps.GoogleMap
import app.startup.BackExitFragment
import app.history.HistoryViewModel.ViewState
import app.dialogs.toDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import camera.CameraUtils
import camera.moveTo
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.coroutines.launch

class HistoryFragment : BackExitFragment() {
    private var binding: FragmentHistoryBinding? = null
    private var map: GoogleMap? = null
    private var markerHelper: MapMarkerHelper? = null

    /**
     * Built lazily on first access, which is the observe in onViewCreated; the factory then keeps
     * the fragment's context weakly.
     */
    private val viewModel: HistoryViewModel by viewModels { HistoryViewModelFactory(this) }
    /**
     * Empty when the fragment has no arguments or the key is missing; read once, on first use.
     */
    private val url by lazy { arguments?.getString("BUNDLE_KEY_URL") ?: "" }
    private val title by lazy { arguments?.getString("BUNDLE_KEY_TITLE") ?: "" }
    private val mapReadyListener = MapReadyListener(this)
    private val stateObserver = StateObserver(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHistoryBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the drawn path first, then drops the references, so a rebuilt view gets fresh
        // ones from onMapReady.
        markerHelper?.clear()
        markerHelper = null
        map = null
        // Forwarded before the binding is nulled, because the MapView is reached only through it.
        binding!!.mapView.onDestroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        binding!!.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding!!.mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        binding!!.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding!!.mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super registers the back-press callback that finishes the host.
        super.onViewCreated(view, savedInstanceState)
        binding!!.toolBar.setTitle(title)
        binding!!.toolBar.setNavigationOnClickListener(NavigationClickListener(0, this))
        // MapView needs onCreate before getMapAsync; the map then arrives in MapReadyListener.
        binding!!.mapView.onCreate(savedInstanceState)
        binding!!.mapView.getMapAsync(mapReadyListener)
        // Bound to the view lifecycle, so the observer stops with the view; states that arrive
        // before the map is ready find no marker helper and draw nothing.
        viewModel.state.observe(viewLifecycleOwner, stateObserver)
    }

    /** Takes the drawn path off the map: its lines, markers and overlays. */
    private fun MapMarkerHelper.clear() {
        routeData = null
        map?.clear()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding!!.mapView.onLowMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = Slide(Gravity.END)
        exitTransition = Slide(Gravity.START)
    }

    /**
     * Keeps the map and its marker helper, then loads the path. forceNative draws the lines, infos
     * and times whatever the home map's layer switches say.
     */
    class MapReadyListener(private val history: HistoryFragment) : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            history.map = map
            CameraUtils.setupMap(history.requireContext(), map)
            val markerHelper = MapMarkerHelper(history.requireContext(), map, true)
            history.markerHelper = markerHelper
            // Lines and infos are thinned for the zoom, so they are redrawn when it changes.
            map.setOnCameraIdleListener { markerHelper.updateMazuOverlay(false) }
            // A view rebuilt over a path already loaded draws it again; the request then returns.
            (history.viewModel.mutableState.value as? ViewState.Success)?.let {
                StateObserver(history).onChanged(it)
            }
            // Runs in the view's lifecycle scope, so the request is cancelled if the view is
            // destroyed first.
            history.viewLifecycleOwner.lifecycleScope.launch {
                RequestHistory(history.viewModel, history.url)()
            }
        }
    }

    /** Shows the loaded path and its title on the map; a failed load tells why and closes the screen. */
    class StateObserver(private val history: HistoryFragment) : Observer<ViewState> {
        override fun onChanged(value: ViewState) {
            when (value) {
                is ViewState.Success -> {
                    history.binding?.toolBar?.title = value.title
                    // markerHelper and map are null before onMapReady, so only the title is set
                    // then, and the replay in onMapReady draws the path later.
                    history.markerHelper?.let {
                        it.routeData = value.path
                        it.updateMazuOverlay(true)
                    }
                    value.path.mazuLatLng?.let { history.map?.moveTo(it, false) }
                }
                is ViewState.Error ->
                    value.msg.toDialog(history.requireContext(), onConfirm = CloseHistoryLambda(history)).show()
                ViewState.Idle -> {}
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
