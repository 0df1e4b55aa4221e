/*
 * Robolectric tests of the settings screen as reached from the home screen. The first test opens
 * settings through the home's settings button with the intent the home really sent. It flips two
 * map-layer switches and checks they are written to shared preferences at once. It then returns to
 * the home and checks that resuming applies them to the map. The second test picks a dark-mode
 * item and checks that AppCompat's default night mode, the stored index and the row subtitle all
 * follow it. Both tests start from ServerTest's cleared prefs and fresh server.
 */
package profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.widget.Toolbar
import gps.godmaps.tw.R
import gps.godmaps.tw.main.home.HomeActivity
import gps.godmaps.tw.main.setting.AppSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.maps.ShadowGoogleMap
import testing.ServerTest

/** The settings screen: map-layer switches as the home map reads them, navigation, dark mode. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : ServerTest() {
    /**
     * AppCompatDelegate's default night mode is static for the whole process, so the mode set by
     * the dark-mode test is reset here to keep it out of later tests.
     */
    @After fun tearDown() = AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * The !! makes a missing row fail the test at once rather than later with a vague null error.
     */
    private fun row(a: android.app.Activity, id: Int): View = a.findViewById(id)!!
    /**
     * Every row includes a child with the same id toggle, so the switch is looked up inside the
     * given row; a lookup on the activity would return the first row's toggle.
     */
    private fun toggle(a: android.app.Activity, id: Int) = row(a, id).findViewById<android.widget.CompoundButton>(R.id.toggle)

    @Test fun switchesAreStoredAndReadByTheHomeMap() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Waits until the newest shadow map has drawn a polyline, so the path has loaded; without
        // this, the empty-polyline check after returning could pass only because nothing was ever
        // drawn.
        val map = until { ShadowGoogleMap.latest()?.takeIf { it.polylines().isNotEmpty() } }
        assertFalse(map.map().isTrafficEnabled)
        home.get().findViewById<View>(R.id.settingBtn).performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(AppSettingActivity::class.java.name, intent.component!!.className)
        // The home is paused and stopped as it would be behind settings, so that start().resume()
        // later makes it reread the stored switches.
        home.pause().stop()
        // Settings is built from the intent the home started, so the home's extras, including the
        // latitude used by the navigation row, reach it.
        val settings = Robolectric.buildActivity(AppSettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // The map helper's defaults: path info/line/time on, traffic/heat map/buildings off.
        assertEquals(listOf(true, true, true, false, false, false),
            listOf(R.id.pathInfo, R.id.pathLine, R.id.pathTime, R.id.traffic, R.id.heatMap, R.id.building).map { toggle(settings, it).isChecked })
        // Traffic starts off and path line starts on, so one click each flips them. Each
        // getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the check.
        toggle(settings, R.id.traffic).performClick()
        toggle(settings, R.id.pathLine).performClick()
        assertTrue(prefs.getBoolean("nativeTraffic", false))
        assertFalse(prefs.getBoolean("nativePathline", true))

        // The navigation row opens an external map at the procession's position the home passed.
        row(settings, R.id.navigation).performClick()
        val nav = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, nav.action)
        // Only the prefix is checked: geo: followed by the latitude extra the home sent, with 0.0
        // if it sent none.
        assertTrue(nav.data.toString().startsWith("geo:${intent.getDoubleExtra("BUNDLE_KEY_LAT", 0.0)},"))

        // The toolbar's up button has no id, so it is found as the first ImageButton child, and
        // clicking it must finish settings.
        settings.findViewById<Toolbar>(R.id.toolBar).let { tb -> (0 until tb.childCount).map { tb.getChildAt(it) }.first { it is android.widget.ImageButton } }.performClick()
        assertTrue(settings.isFinishing)
        // Bringing the home back runs its start and resume again; the asserts show it applies the
        // stored switches then: traffic turns on and the drawn path is removed.
        home.start().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(map.map().isTrafficEnabled)
        // describe() supplies the failure message, showing what the map still holds.
        assertTrue(map.describe(), map.polylines().isEmpty())
    }

    @Test fun darkModeIsAppliedAndStored() {
        val settings = Robolectric.buildActivity(AppSettingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The subtitle is read once and checked after the choice, so it must be updated in place
        // rather than rebuilt.
        val subtitle = row(settings, R.id.darkTheme).findViewById<TextView>(R.id.subtitle)
        val items = app.resources.getStringArray(R.array.darkThemeArray)
        // Prefs are cleared before each test, so the subtitle shows item 0, the same index that
        // getInt's default 0 gives.
        assertEquals(items[0], subtitle.text.toString())
        row(settings, R.id.darkTheme).performClick()
        val dialog = until { ShadowDialog.getLatestDialog() as AlertDialog? }
        // Choosing list item 1 must set MODE_NIGHT_YES, store the index 1 itself under
        // KEY_DARK_MODE and show items[1] as the subtitle.
        shadowOf(dialog.listView).performItemClick(1)
        assertEquals(MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, prefs.getInt("KEY_DARK_MODE", 0))
        assertEquals(items[1], subtitle.text.toString())
    }
}
