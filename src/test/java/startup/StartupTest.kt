/*
 * Robolectric tests of the launch flow. MainActivity asks for a permission, and once it is granted
 * it fetches a version file from the server named by a system property. From that file it shows a
 * forced or optional update dialog, a network-error dialog or the close screen, or it creates a
 * device, stores the returned token and opens HomeActivity. The helpers poll through
 * ServerTest.until because the requests run in the background. Most tests use the AppServer from
 * ServerTest and change its config. Two tests point the property at a plain JDK server instead, to
 * choose the version file's Content-Type and the device call's status.
 */
package startup

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import gps.godmaps.tw.R
import gps.godmaps.tw.main.CloseActivity
import gps.godmaps.tw.main.DeepLinkActivity
import gps.godmaps.tw.main.MainActivity
import gps.godmaps.tw.main.home.HomeActivity
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer
import testing.ServerTest

@RunWith(RobolectricTestRunner::class)
class StartupTest : ServerTest() {
    /** Opens the launch screen and grants its permission request, which starts the startup flow. */
    private fun launch(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no recorded request, the permission was already held and the flow has started on
        // its own, so main is returned as it is.
        val req = shadowOf(main).lastRequestedPermission ?: return main // granted before
        // Robolectric records the permission request as a started activity. Reading it here keeps
        // started(main) from returning it instead of the next screen.
        shadowOf(main).nextStartedActivity // the permission request's own intent
        // Permissions are granted on the shadow application before the result is delivered, so any
        // permission check the activity makes then sees them held. The result array gives one
        // GRANTED per requested name.
        shadowOf(main.application).grantPermissions(*req.requestedPermissions)
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return main
    }

    /**
     * Each read of nextStartedActivity removes that intent, so successive calls return successive
     * screens.
     */
    private fun started(from: Activity) = until { shadowOf(from).nextStartedActivity }
    private fun dialog() = until { ShadowDialog.getLatestDialog() as AlertDialog? }
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun Intent.screen() = component?.className
    /**
     * Idles the main looper after the click so that work the button posts runs before the test
     * asserts.
     */
    private fun AlertDialog.click(which: Int) { getButton(which).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    @Test fun firstLaunchCreatesDeviceAndOpensHome() {
        val main = launch()
        val home = started(main)
        assertEquals(HomeActivity::class.java.name, home.screen())
        assertTrue(main.isFinishing)
        val token = prefs.getString("KEY_token", null)
        // A non-empty token shows the device POST succeeded and its answer was stored.
        assertFalse(token.isNullOrEmpty())
        assertTrue(server.requests.toString(), server.requests.contains("POST /api/device 200"))
        // The version file is named after the manifest's versionName, 1.0.
        assertTrue(server.requests.toString(), server.requests.contains("GET /j/23/version/android/1_0.json 200"))
        // The home built from the started intent stays open, so it accepts the stored token.
        assertFalse(Robolectric.buildActivity(HomeActivity::class.java, home).setup().get().isFinishing)
        // A stored token: the next launch goes home without creating another device.
        assertEquals(HomeActivity::class.java.name, started(launch()).screen())
        // After two launches there is still only one device POST, and the token is unchanged.
        assertEquals(1, server.requests.count { it.startsWith("POST /api/device") })
        assertEquals(token, prefs.getString("KEY_token", null))
    }

    @Test fun mustUpdateShowsForcedUpdateDialog() {
        // A minimum of 999.0 is above the running 1.0, so the update is forced. No device is
        // created, no token is stored, and the positive button opens the store page for this
        // package.
        server.config["minimum"] = "999.0"
        val main = launch()
        val d = dialog()
        assertEquals(main.getString(R.string.foce_update_tip), d.message())
        d.click(BUTTON_POSITIVE)
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(main.isFinishing)
        assertFalse(server.requests.any { it.startsWith("POST /api/device") })
        assertNull(prefs.getString("KEY_token", null))
    }

    @Test fun maybeUpdateAsksThenLaterOpensHome() {
        // Only latest is raised, so the update is optional. The negative button (later) lets the
        // flow go on to the home.
        server.config["latest"] = "999.0"
        val main = launch()
        val d = dialog()
        assertEquals(main.getString(R.string.update_tip), d.message())
        d.click(BUTTON_NEGATIVE)
        assertEquals(HomeActivity::class.java.name, started(main).screen())
    }

    @Test fun noServerShowsNetworkErrorDialog() {
        // Port 0 takes a free port. Stopping the server at once leaves a URL whose connections
        // fail.
        val dead = AppServer.start(0).apply { stop() }
        System.setProperty("godmaps.server", dead.versionBaseUrl())
        val main = launch()
        val d = dialog()
        assertEquals(main.getString(R.string.network_error), d.message())
        d.click(BUTTON_POSITIVE)
        // The positive button opens the wireless settings and finishes the launch screen.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).nextStartedActivity.action)
        assertTrue(main.isFinishing)
    }

    @Test fun closePayloadShowsCloseScreen() {
        // With closed set, the launch goes to CloseActivity. The close map from the server config
        // is read to compare the screen against it.
        server.config["closed"] = true
        val close = server.config["close"] as Map<*, *>
        val main = launch()
        val intent = started(main)
        assertEquals(CloseActivity::class.java.name, intent.screen())
        val screen = Robolectric.buildActivity(CloseActivity::class.java, intent).setup().get()
        assertEquals(close["title"], screen.findViewById<TextView>(R.id.tvMsg)!!.text.toString())
        // The version text follows the manifest's versionName 1.0.
        assertEquals("Ver. 1.0", screen.findViewById<TextView>(R.id.verText)!!.text.toString())
        // Despite its id, the holder is a LinearLayout with one child row per mixies entry. Each
        // row's button shows the entry's title and opens its url.
        val rows = screen.findViewById<LinearLayout>(R.id.recyclerView)!!
        val mix = (close["mixies"] as List<*>).map { it as Map<*, *> }
        assertEquals(mix.size, rows.childCount)
        val button = rows.getChildAt(0).findViewById<Button>(R.id.button)!!
        assertEquals(mix[0]["title"], button.text.toString())
        button.performClick()
        assertEquals(mix[0]["url"], shadowOf(screen).nextStartedActivity.dataString)
        // The icon's hidden entry (the API map is cached): five quick taps open home.
        repeat(5) { screen.findViewById<android.view.View>(R.id.icon)!!.performClick() }
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.screen())
    }

    @Test fun deepLinksBringLaunchScreenForward() {
        // Each URI maps to whether it should forward. Only the expected scheme or https host
        // forwards; another custom host, another https host and plain http on the right host do
        // not.
        val links = mapOf("godmaps://open" to true, "https://links.example/x" to true,
            "godmaps://other" to false, "https://other.example/" to false, "http://links.example/" to false)
        for ((uri, opens) in links) {
            val a = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get()
            val next = shadowOf(a).nextStartedActivity
            // The URI is the failure message, so a failing case names itself. A non-forwarding
            // link must start nothing at all.
            assertEquals(uri, if (opens) MainActivity::class.java.name else null, next?.screen())
            // REORDER_TO_FRONT brings an existing launch screen forward instead of stacking a new
            // one.
            if (opens) assertTrue(uri, next.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
            // DeepLinkActivity finishes in every case, forwarding or not.
            assertTrue(uri, a.isFinishing)
        }
    }

    /** A plain JDK server whose version file has the given Content-Type and whose device creation answers [deviceCode]. */
    private fun fake(type: String, deviceCode: Int, seen: MutableList<String>): HttpServer {
        // Port 0 lets the OS pick a free port, read back through s.address.port.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${s.address.port}/"
        s.createContext("/") { ex ->
            seen.add(ex.requestMethod + " " + ex.requestURI.path)
            // Every path except /device serves the version file. It answers upgrade none and names
            // this same server's /device as the createDevice endpoint.
            val device = ex.requestURI.path == "/device"
            val body = (if (!device) """{"upgrade":"none","api":{"createDevice":"${base}device"}}"""
                else if (deviceCode == 200) """{"token":"fake-token","id":9}""" else "<h1>error</h1>").toByteArray()
            // Only the version file takes the given type; the device answer is always
            // application/json.
            ex.responseHeaders.set("Content-Type", if (device) "application/json" else type)
            // The body length is sent as the Content-Length, and the body is written and closed
            // right after.
            ex.sendResponseHeaders(if (device) deviceCode else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        s.start()
        // Replaces the AppServer URL that ServerTest set, so the app's version lookup reaches this
        // server.
        System.setProperty("godmaps.server", base)
        return s
    }

    @Test fun versionTypeMustBeExactlyJson() {
        val seen = java.util.Collections.synchronizedList(mutableListOf<String>())
        // A charset parameter on the version file makes the app show the forced-update dialog, and
        // it never posts to /device.
        val s = fake("application/json; charset=utf-8", 200, seen)
        try {
            val main = launch()
            assertEquals(main.getString(R.string.foce_update_tip), dialog().message())
            assertFalse(seen.contains("POST /device"))
        } finally { s.stop(0) }
        // Letter case alone does not matter.
        val t = fake("Application/JSON", 200, seen)
        try {
            // The second fake writes to the same seen list. Here the launch reaches the home and
            // stores the fake's token.
            assertEquals(HomeActivity::class.java.name, started(launch()).screen())
            assertEquals("fake-token", prefs.getString("KEY_token", null))
        } finally { t.stop(0) }
    }

    @Test fun failedDeviceCreationStopsAtForcedUpdateDialog() {
        val seen = java.util.Collections.synchronizedList(mutableListOf<String>())
        // The version file is accepted, but /device answers 500 with an HTML body.
        val s = fake("application/json", 500, seen)
        try {
            val main = launch()
            val d = dialog()
            assertEquals(main.getString(R.string.foce_update_tip), d.message())
            // The POST was made, yet no token was stored and the forced-update dialog is shown.
            assertTrue(seen.toString(), seen.contains("POST /device"))
            assertNull(prefs.getString("KEY_token", null))
            // The negative button finishes the launch screen without starting any other screen.
            d.click(BUTTON_NEGATIVE)
            assertTrue(main.isFinishing)
            assertNull(shadowOf(main).nextStartedActivity)
        } finally { s.stop(0) }
    }
}
