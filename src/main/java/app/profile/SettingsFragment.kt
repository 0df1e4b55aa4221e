/*
 * Builds the settings screen by filling one shared row layout (icon, title, subtitle, arrow,
 * toggle, divider) for each entry in code. onViewCreated sets each row's look, then attaches its
 * click or toggle listener, and at the end restores the saved toggle flags in a coroutine tied to
 * the view's lifecycle. The dark theme row reads KEY_DARK_MODE from shared preferences to pick its
 * subtitle. The navigation row becomes clickable only when the fragment's arguments carry a
 * latitude. The binding field holds a value only from onCreateView to onDestroyView.
 */
package app.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.startup.BackExitFragment
import com.squareup.picasso.Picasso
import gps.godmaps.tw.databinding.SettingsBinding
import gps.godmaps.tw.R
import listeners.ForwardClickListener
import util.getFlag
import util.sharedPreferences

class SettingsFragment : BackExitFragment() {

    /**
     * JvmField exposes binding to Java callers as a plain public field instead of through
     * getBinding. It is null whenever the view does not exist.
     */
    @JvmField
    var binding: SettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The single-argument inflate passes no parent, so the root's layout_* attributes are not
        // turned into layout params here. The fragment manager attaches the returned root
        // afterwards.
        binding = SettingsBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to avoid holding
        // destroyed views. Every binding!! access must happen between onCreateView and this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Index 0 of SettingsClickListener serves the toolbar's navigation button; the dark theme
        // row uses index 1 further down.
        binding!!.toolBar.setNavigationOnClickListener(
            SettingsClickListener(this, 0)
        )

        val avatarUrl: String? = sharedPreferences(requireContext()).getString("KEY_AVATAR", null)
        // isEmpty treats both a missing value and "" as no avatar. The default icon is then shown
        // directly, and it is the placeholder while Picasso loads.
        if (!TextUtils.isEmpty(avatarUrl)) {
            val request = Picasso.get().load(avatarUrl)
            request.placeholder(R.drawable.default_user_icon)
            // With a null Callback, neither success nor failure of the load is reported to this
            // fragment.
            request.into(binding!!.profile.icon, null)
        } else
            binding!!.profile.icon.setImageResource(R.drawable.default_user_icon)

        binding!!.profile.title.text = getString(R.string.prfile)
        binding!!.profile.subtitle.text = getString(R.string.prfile_subtitle)
        binding!!.profile.divider.visibility = View.GONE
        // Inside apply the row binding is the receiver, so this@SettingsFragment is needed to pass
        // the fragment rather than the row.
        binding!!.profile.apply {
            // Opens the profile editor over the settings.
            root.setOnClickListener(ForwardClickListener(5, this@SettingsFragment))
        }

        // mapSetting gets only a title; no icon, listener or visibility change is applied to it.
        binding!!.mapSetting.title.text = getString(R.string.map_setting)

        // The row itself takes no focus or clicks, so only the toggle reacts to taps. The same is
        // done for each toggle row below.
        binding!!.pathInfo.root.isFocusable = false
        binding!!.pathInfo.root.isClickable = false
        // This row and building form one rounded group: top corners here, bottom corners on
        // building.
        binding!!.pathInfo.root.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.bg_top_round_ripple
        )

        binding!!.pathInfo.icon.setImageResource(R.drawable.ic_outline_share_location_24)
        binding!!.pathInfo.title.text = getString(R.string.path_info)
        binding!!.pathInfo.subtitle.text = getString(R.string.path_info_subtitle)
        // Each toggle row hides the arrow and shows the switch. Rows that set no divider keep the
        // one the row layout gives them.
        binding!!.pathInfo.arrow.visibility = View.GONE
        binding!!.pathInfo.toggle.visibility = View.VISIBLE
        // The listener pairs are pathInfo and traffic on PathInfoToggleListener, pathLine and
        // heatMap on PathLineToggleListener, and pathTime and building on PathTimeToggleListener.
        // In each pair, index 0 goes to the first row.
        binding!!.pathInfo.toggle.setOnCheckedChangeListener(
            PathInfoToggleListener(0)
        )
        // pathLine, pathTime, traffic and heatMap set no background, so they keep the row layout's
        // own background between the rounded top and bottom rows.
        binding!!.pathLine.icon.setImageResource(R.drawable.ic_outline_adjust_24)
        binding!!.pathLine.title.text = getString(R.string.path_line)
        binding!!.pathLine.subtitle.text = getString(R.string.path_line_subtitle)
        binding!!.pathLine.arrow.visibility = View.GONE
        binding!!.pathLine.toggle.visibility = View.VISIBLE
        binding!!.pathLine.root.isFocusable = false
        binding!!.pathLine.root.isClickable = false
        binding!!.pathLine.toggle.setOnCheckedChangeListener(
            PathLineToggleListener(0)
        )
        binding!!.pathTime.icon.setImageResource(R.drawable.time_picker_icon)
        binding!!.pathTime.title.text = getString(R.string.path_time)
        binding!!.pathTime.subtitle.text = getString(R.string.path_time_subtitle)
        binding!!.pathTime.arrow.visibility = View.GONE
        binding!!.pathTime.toggle.visibility = View.VISIBLE
        binding!!.pathTime.root.isFocusable = false
        binding!!.pathTime.root.isClickable = false
        binding!!.pathTime.toggle.setOnCheckedChangeListener(
            PathTimeToggleListener(0)
        )
        binding!!.traffic.icon.setImageResource(R.drawable.ic_baseline_traffic_24)
        binding!!.traffic.title.text = getString(R.string.traffic)
        binding!!.traffic.subtitle.text = getString(R.string.traffic_subtitle)
        binding!!.traffic.arrow.visibility = View.GONE
        binding!!.traffic.toggle.visibility = View.VISIBLE
        binding!!.traffic.root.isFocusable = false
        binding!!.traffic.root.isClickable = false
        // The listener classes are shared between rows. Traffic, heatMap and building reuse them
        // and differ from the rows above only by the index argument.
        binding!!.traffic.toggle.setOnCheckedChangeListener(
            PathInfoToggleListener(1)
        )
        binding!!.heatMap.icon.setImageResource(R.drawable.ic_baseline_whatshot_24)
        binding!!.heatMap.title.text = getString(R.string.heatMap)
        binding!!.heatMap.subtitle.text = getString(R.string.heatMap_subtitle)
        binding!!.heatMap.arrow.visibility = View.GONE
        binding!!.heatMap.toggle.visibility = View.VISIBLE
        binding!!.heatMap.root.isFocusable = false
        binding!!.heatMap.root.isClickable = false
        // Unlike the other toggle rows, heatMap shows its divider. Building hides its divider as
        // the last row of the group.
        binding!!.heatMap.divider.visibility = View.VISIBLE
        binding!!.heatMap.toggle.setOnCheckedChangeListener(
            PathLineToggleListener(1)
        )
        binding!!.building.root.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.bg_bottom_round_ripple
        )
        binding!!.building.icon.setImageResource(R.drawable.ic_baseline_apartment_24)
        binding!!.building.title.text = getString(R.string.Building)
        binding!!.building.subtitle.text = getString(R.string.building_subtitle)
        binding!!.building.arrow.visibility = View.GONE
        binding!!.building.toggle.visibility = View.VISIBLE
        binding!!.building.root.isFocusable = false
        binding!!.building.root.isClickable = false
        binding!!.building.divider.visibility = View.GONE
        binding!!.building.toggle.setOnCheckedChangeListener(
            PathTimeToggleListener(1)
        )


        // Navigation and dark theme leave the arrow and toggle at the row layout's defaults and
        // react to taps on the whole row instead.
        binding!!.navigation.icon.setImageResource(R.drawable.ic_baseline_navigation_24)
        binding!!.navigation.title.text = getString(R.string.navigation)
        binding!!.navigation.subtitle.text = getString(R.string.navigation_subtitle)
        binding!!.navigation.divider.visibility = View.GONE

        // The navigation row gets a click listener only when a latitude was passed in. The
        // longitude is not checked and reads as 0.0 if absent.
        if (arguments?.containsKey("BUNDLE_KEY_LAT") == true) {
            val lat = arguments!!.getDouble("BUNDLE_KEY_LAT")
            val lng = arguments!!.getDouble("BUNDLE_KEY_LNG")
            // lat and lng are read once here, so later changes to the arguments do not reach the
            // listener.
            binding!!.navigation.root.setOnClickListener(
                MapLocationClickListener(lat, lng)
            )
        }


        binding!!.darkTheme.icon.setImageResource(R.drawable.ic_baseline_dark_mode_24)
        binding!!.darkTheme.title.text = getString(R.string.darkTheme)
        binding!!.darkTheme.divider.visibility = View.GONE

        val items = resources.getStringArray(R.array.darkThemeArray)
        // stored choice: 0 = follow system, 1 = dark, anything else = light
        val mode = when (sharedPreferences(requireContext())
            .getInt("KEY_DARK_MODE", defaultValue)) {
            0 -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            1 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        // The subtitle index runs opposite to the stored value: items[0] is follow system,
        // items[1] dark, items[2] light. Stored 0 shows items[0]; stored 7 falls to MODE_NIGHT_NO
        // and shows items[2]. darkThemeArray needs at least three entries.
        when (mode) {
            AppCompatDelegate.MODE_NIGHT_NO ->
                binding!!.darkTheme.subtitle.text = items[2]
            AppCompatDelegate.MODE_NIGHT_YES ->
                binding!!.darkTheme.subtitle.text = items[1]
            else ->
                binding!!.darkTheme.subtitle.text = items[0]
        }
        // The subtitle above reflects the stored value only as read when the view was created;
        // nothing in this class refreshes it after a change.
        binding!!.darkTheme.root.setOnClickListener(
            SettingsClickListener(this, 1)
        )

        // Restoring the saved flags happens after every toggle listener is attached, so any toggle
        // whose state changes here also fires its listener. The block runs only while the view
        // exists, so binding is non-null inside it.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {

            binding!!.pathInfo.toggle.isChecked = getFlag(requireContext(), "nativePathinfo")
            binding!!.pathLine.toggle.isChecked = getFlag(requireContext(), "nativePathline")
            binding!!.pathTime.toggle.isChecked = getFlag(requireContext(), "nativePathtime")
            binding!!.traffic.toggle.isChecked = getFlag(requireContext(), "nativeTraffic")
            binding!!.heatMap.toggle.isChecked = getFlag(requireContext(), "nativeHeatmap")
            binding!!.building.toggle.isChecked = getFlag(requireContext(), "nativeBuilding")
        }
    }

    /**
     * Because defaultValue is a const val in the companion, Java sees it as a static field of
     * SettingsFragment.
     */
    companion object {
        /**
         * Used when KEY_DARK_MODE was never stored, which maps to following the system theme.
         */
        const val defaultValue = 0
    }

}
