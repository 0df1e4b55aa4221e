/*
 * Opens HistoryActivity and TableActivity the way the web bridge does, with a URL and title extra
 * pointing at the stub server. It checks drawing, listing and the failure dialogs. open() builds
 * the screen. failure() waits for any showing dialog, and press() clicks a button on either
 * AlertDialog kind. rows() lays out the table list and indexes row views by their visible text.
 * Errors are checked for the HTTP status and for a reply that is not JSON, and each dialog choice
 * must finish the screen.
 */
package profile

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import api.ApiProcessor
import app.history.HistoryFragment
import com.google.android.gms.maps.model.LatLng
import gps.godmaps.tw.R
import gps.godmaps.tw.main.history.HistoryActivity
import gps.godmaps.tw.main.home.HomeActivity
import gps.godmaps.tw.main.table.TableActivity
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

/** The history map (a route from the server drawn on the map) and the info table (grouped rows that open things). */
@RunWith(RobolectricTestRunner::class)
class HistoryTableTest : ServerTest() {
    /** As the web bridge's open-history / open-table start them. */
    private fun open(screen: Class<out Activity>, path: String, title: String) = Robolectric.buildActivity(screen,
        Intent(app, screen).putExtra("BUNDLE_KEY_URL", server.baseUrl() + path).putExtra("BUNDLE_KEY_TITLE", title)).setup().get()

    /**
     * Any showing dialog counts. Tests that open a second screen reset the dialog shadow first.
     */
    private fun failure() = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message).text.toString()
    private fun Dialog.press(which: Int) {
        ((this as? android.app.AlertDialog)?.getButton(which) ?: (this as androidx.appcompat.app.AlertDialog).getButton(which)).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun rows(a: Activity): Map<String, View> {
        val list = until { a.findViewById<RecyclerView>(R.id.tableView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        // Without an explicit measure and layout the RecyclerView has no children. The 1000 by
        // 4000 size gives room for every row.
        list.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { (it.findViewById<TextView>(R.id.title) ?: it as? TextView ?: it.findViewById<TextView>(R.id.headerText))?.text.toString() }
    }

    @Test fun historyPathIsDrawn() {
        // The title extra is empty, so the toolbar title checked below must come from the route
        // reply.
        val a = open(HistoryActivity::class.java, "history/2023", "")
        val map = until { ShadowGoogleMap.latest()?.takeIf { it.polylines().size == 2 } }
        // Point counts per polyline, in drawing order.
        assertEquals(listOf(3, 2), map.polylines().map { it.points.size })
        assertEquals(0xff8e24aa.toInt(), map.polylines()[0].color)
        // The info bubbles: one at each place of the route file's "infos".
        assertTrue(map.describe(), map.markers().map { it.position }.containsAll(listOf(LatLng(24.3469, 120.6225), LatLng(24.2362, 120.5668))))
        assertEquals("2023 遶境路線", a.findViewById<Toolbar>(R.id.toolBar).title)
    }

    @Test fun historyReplyNot200ClosesTheScreen() {
        // The stub answers this year with a status other than 200.
        val a = open(HistoryActivity::class.java, "history/1999", "")
        val d = failure()
        assertEquals(app.getString(R.string.load_page_failed), d.message())
        // Nothing from the failed reply is drawn.
        assertTrue(ShadowGoogleMap.latest()!!.polylines().isEmpty())
        d.press(BUTTON_POSITIVE)
        // The positive button closes the screen.
        assertTrue(a.isFinishing)
    }

    @Test fun tableIsListedAndRowsOpen() {
        // From the home's info button, with the API map's getInfo URL.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The info button needs the getInfo URL from the API map, so the wait lasts until it is
        // cached.
        until { ApiProcessor.getCached("getInfo") }
        home.findViewById<View>(R.id.infoBtn).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val a = Robolectric.buildActivity(TableActivity::class.java, intent).setup().get()
        var rows = rows(a)
        // Headers and rows are keyed in display order.
        assertEquals(listOf("歷年路線", "2023 遶境路線", "聯絡與連結", "鎮瀾宮服務台", "官方網站", "更多連結"), rows.keys.toList())
        assertEquals("遶境資訊", a.findViewById<Toolbar>(R.id.toolBar).title)
        // The web row opens its own address.
        rows.getValue("官方網站").performClick()
        assertEquals("https://pilgrimage.example/", shadowOf(a).nextStartedActivity.dataString)
        // The history row opens the route over the table; back returns to the list.
        rows.getValue("2023 遶境路線").performClick()
        // The history row opens a fragment over the table instead of a new activity.
        until { a.supportFragmentManager.fragments.singleOrNull { it is HistoryFragment } }
        until { ShadowGoogleMap.latest()?.takeIf { it.polylines().size == 2 } }
        // Back removes only the history fragment. The table activity stays open.
        a.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(a.supportFragmentManager.fragments.none { it is HistoryFragment })
        // The rows are read again, because the old views may have been rebound after returning.
        rows = rows(a)
        // A nested table row opens that table.
        rows.getValue("更多連結").performClick()
        // The nested table's rows replace the list in the same activity, which keeps running.
        until { rows(a).keys.takeIf { "粉絲專頁" in it } }
        assertFalse(a.isFinishing)
    }

    @Test fun replyThatIsNoRouteOrTableClosesTheScreen() {
        // A page that is not JSON: the server's admin page.
        val history = open(HistoryActivity::class.java, "admin", "")
        val d = failure()
        assertEquals(app.getString(R.string.load_page_failed), d.message())
        d.press(BUTTON_POSITIVE)
        assertTrue(history.isFinishing)
        // The reset keeps failure() from matching the first screen's dialog if it still reports
        // showing.
        ShadowDialog.reset()
        val table = open(TableActivity::class.java, "admin", "")
        failure().press(BUTTON_POSITIVE)
        assertTrue(table.isFinishing)
    }

    @Test fun recreatedScreensKeepOneFragment() {
        for (screen in listOf(HistoryActivity::class.java, TableActivity::class.java)) {
            // No title extra is passed. Each screen is recreated right after setup.
            val c = Robolectric.buildActivity(screen, Intent(app, screen).putExtra("BUNDLE_KEY_URL", server.baseUrl() + "table/info")).setup()
            // After recreation only one fragment is present.
            assertEquals(1, c.recreate().get().supportFragmentManager.fragments.size)
        }
    }

    @Test fun tableReplyNot200OffersSettingsOrLater() {
        val a = open(TableActivity::class.java, "table/none", "")
        val d = failure()
        // A non-200 table reply shows the network error instead of the page error.
        assertEquals(app.getString(R.string.network_error), d.message())
        // The negative choice, later, also closes the screen.
        d.press(BUTTON_NEGATIVE)
        assertTrue(a.isFinishing)
    }
}
