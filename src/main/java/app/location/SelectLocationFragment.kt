/*
 * Lets the user type a latitude and longitude, or have them filled from the phone's location, then
 * checks both and posts them back through the fragment result API. The permission launcher is
 * registered when the fragment is constructed and launched each time the view is created, and its
 * result goes to DispatchingListener. locate fills the fields asynchronously and drops the answer
 * once the view is gone. Toolbar navigation, back presses and a valid confirm all end in close.
 */
package app.location

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.callbacks.DispatchingListener
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.R
import permission.PermissionHelper

/**
 * Location picker opened by the page's "open-pick-latlng": answers the fragment result "location"
 * with the picked LatLng under "result", then removes itself. It asks for the location permission
 * and, once granted, starts at the phone's location (DispatchingListener shows the tip on a refusal).
 */
class SelectLocationFragment : Fragment() {
    /**
     * The cast widens the contract's result type to Any?. Registration is a field initializer
     * because registerForActivityResult must be called before the fragment is created.
     */
    @Suppress("UNCHECKED_CAST")
    private val permissionLauncher = registerForActivityResult(
        RequestMultiplePermissions() as ActivityResultContract<Array<String>, Any?>, DispatchingListener(1, this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pick_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val latitude = view.findViewById<EditText>(R.id.latitude)!!
        val longitude = view.findViewById<EditText>(R.id.longitude)!!
        // Fine and coarse location are asked for in one launch, and the launch repeats whenever
        // the view is recreated.
        permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        view.findViewById<Toolbar>(R.id.toolBar)!!.setNavigationOnClickListener { close() }
        // The callback is tied to viewLifecycleOwner, so it is removed along with the view and
        // stops catching back presses after close.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })
        view.findViewById<View>(R.id.confirm)!!.setOnClickListener {
            val lat = latitude.text.toString().toDoubleOrNull()
            val lng = longitude.text.toString().toDoubleOrNull()
            // Each tap marks at most one field, latitude first, and shows that field's label
            // string as the error.
            if (lat == null || lat < -90 || lat > 90) {
                latitude.error = getString(R.string.latitude)
            } else if (lng == null || lng < -180 || lng > 180) {
                longitude.error = getString(R.string.longitude)
            } else {
                // The result is set before the fragment is removed, so the listener receives it
                // even though close follows at once.
                setFragmentResult("location", bundleOf("result" to LatLng(lat, lng)))
                close()
            }
        }
    }

    /** Fills the fields from the phone's location, when it has one. */
    fun locate() = PermissionHelper.requestLocation(requireContext()) { location ->
        val view = view ?: return@requestLocation
        // The callback can arrive after the view is destroyed, so both checks return silently; a
        // null location leaves the fields as the user typed them.
        location ?: return@requestLocation
        view.findViewById<EditText>(R.id.latitude)!!.setText(location.latitude.toString())
        view.findViewById<EditText>(R.id.longitude)!!.setText(location.longitude.toString())
    }

    /**
     * commit is asynchronous, so the fragment stays attached until the transaction runs on the
     * main thread.
     */
    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
