package app.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import api.ApiProcessor
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.R

/**
 * Location picker opened by the page's "open-pick-latlng": answers the fragment result "location"
 * with the picked LatLng under "result", then removes itself. It starts at the last known location.
 */
class ProfileFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pick_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val latitude = view.findViewById<EditText>(R.id.latitude)!!
        val longitude = view.findViewById<EditText>(R.id.longitude)!!
        ApiProcessor.lastLocation?.let {
            latitude.setText(it.latitude.toString())
            longitude.setText(it.longitude.toString())
        }
        view.findViewById<Toolbar>(R.id.toolBar)!!.setNavigationOnClickListener { close() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })
        view.findViewById<View>(R.id.confirm)!!.setOnClickListener {
            val lat = latitude.text.toString().toDoubleOrNull()
            val lng = longitude.text.toString().toDoubleOrNull()
            if (lat == null || lat < -90 || lat > 90) {
                latitude.error = getString(R.string.latitude)
            } else if (lng == null || lng < -180 || lng > 180) {
                longitude.error = getString(R.string.longitude)
            } else {
                setFragmentResult("location", bundleOf("result" to LatLng(lat, lng)))
                close()
            }
        }
    }

    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
