/*
 * Drives HomeActivity under Robolectric against the seeded stub server from ServerTest. It covers
 * launch, map drawing, feature tabs, chat listing, sending, nickname setup, message menus, canned
 * phrases and redraw avoidance. Each test sets the stored device through prefs or lets the app
 * create one, then opens the screen, expands the bottom sheet and waits for chat rows. Checks read
 * the UI through shadows of the map, dialogs, popups and toasts. They read server state by
 * fetching api/message directly and by inspecting server.requests. until retries its block and
 * returns the first non-null result, so boolean waits go through takeIf { it }.
 */
package home

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiProcessor
import app.home.HomeFragment
import app.home.LoadingFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.sun.net.httpserver.HttpServer
import gps.godmaps.tw.R
import gps.godmaps.tw.main.MainActivity
import gps.godmaps.tw.main.home.HomeActivity
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import mapmodel.Emts
import mapmodel.Other
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.maps.ShadowGoogleMap
import stubs.maps.ShadowTileOverlay
import testing.ServerTest

// A tall screen, so that the whole seeded chat fits under the sheet.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {
    /**
     * Set by open() or directly by a test. Helpers such as frag and v read from it, so they fail
     * before it is assigned.
     */
    private lateinit var home: ActivityController<HomeActivity>
    /**
     * single() fails when there is no HomeFragment or more than one, for instance when a loading
     * fragment has not yet been replaced.
     */
    private val frag get() = home.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    /**
     * This is the map the newest activity created. The !! fails if no map has been set up yet.
     */
    private val map get() = ShadowGoogleMap.latest()!!
    private val input get() = v<EditText>(R.id.messageInput)
    private val list get() = v<RecyclerView>(R.id.messageList)
    /**
     * The !! turns a missing view into an immediate failure instead of a null.
     */
    private fun <V : View> v(id: Int): V = home.get().findViewById<V>(id)!!
    private fun s(id: Int) = app.getString(id)

    // Seeded chat (stubs/resources/stubdata/server.json): ids 1 (admin), 2 and 4 (user), 3 (GPS volunteer).
    private val m1 = "媽祖鑾轎已於清晨起駕，請信眾注意安全、跟隨志工指引。"
    private val m2 = "請問媽祖現在到哪裡了？"
    private val m3 = "目前在清水一帶，預計中午到沙鹿。"
    private val m4 = "感謝志工辛苦了！"

    /** A device the server knows, as saveDeviceInfo leaves it after a login (token, id, name, auth). */
    private fun signIn(token: String, id: Int, name: String) = prefs.edit().putString("KEY_token", token)
        .putInt("KEY_id", id).putString("KEY_name", name).putString("KEY_AUTH", "{\"id\":$id}").commit()

    /** Opens the home screen (it loads the API map and creates a device itself when none is stored), then drags the sheet up to the chat. */
    private fun open() {
        // setup() takes the activity through create, start and resume. Loading the API map and
        // creating the device then run in the background.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The behavior exists only once the fragment's view is built, so the test waits for it
        // before expanding the sheet.
        until { frag.bottomSheetBehavior }.state = BottomSheetBehavior.STATE_EXPANDED
        // Returns after at least one chat row has been laid out.
        until { rows().takeIf { it.isNotEmpty() } }
    }

    /**
     * A RecyclerView only has children for laid-out rows. Keeping children that have a nameText
     * drops any other row kinds, and the tall-screen config keeps all four seeded messages laid
     * out.
     */
    private fun rowViews() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.nameText) != null }
    private fun rows() = rowViews().map { it.findViewById<TextView>(R.id.text).text.toString() }
    /**
     * Reads the server's own list, bypassing the app. Fields used in these tests: i is the id, h
     * hidden, n name, t text, u device id.
     */
    private fun serverMessages() = JSONObject(URL(server.baseUrl() + "api/message").readText()).getJSONArray("messages")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    /**
     * single fails if the id is absent, so this also checks that the message still exists on the
     * server.
     */
    private fun hidden(id: Int) = serverMessages().single { it.getInt("i") == id }.getBoolean("h")

    private fun send(text: String) {
        input.setText(text)
        v<View>(R.id.sendButton).performClick()
    }

    /**
     * Only a dialog still on screen counts, so a dismissed earlier alert never satisfies a wait.
     */
    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    /**
     * The message text must match exactly, including text the server supplied.
     */
    private fun alertSays(text: String) = until { latestAlert()?.takeIf { it.findViewById<TextView>(android.R.id.message)?.text.toString() == text } }

    /** The chat rules show before the first message; the user agrees through the dialog. */
    private fun acceptRules() {
        // The rules dialog is found by its title, because other alerts may be showing or may have
        // shown just before.
        val d = until { latestAlert()?.takeIf { shadowOf(it).title == s(R.string.agreen_licence) } }
        d.getButton(BUTTON_POSITIVE).performClick()
    }

    /** Answers the input dialog titled [title] with [text]. */
    private fun answer(title: Int, text: String) {
        // The input dialogs use their own layout with title, editText and confirm views, so they
        // are matched through the layout's title rather than the AlertDialog title.
        val d: Dialog = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.title)?.text == s(title) } }
        d.findViewById<EditText>(R.id.editText).setText(text)
        d.findViewById<View>(R.id.confirm).performClick()
    }

    private fun toast(id: Int) {
        // showedToast returns a boolean, which takeIf maps to null for until. reset clears the
        // record so the next wait on the same text needs a new toast.
        until { ShadowToast.showedToast(s(id)).takeIf { it } }
        ShadowToast.reset()
    }

    /** Long-presses the row showing [text], picks [pick] from the menu, and returns the menu's options. */
    private fun menu(text: String, pick: Int): List<String> {
        // single requires exactly one visible row with that text.
        rowViews().single { it.findViewById<TextView>(R.id.text).text.toString() == text }.performLongClick()
        // The menu is a popup window holding a list. The wait lasts until that popup shows.
        val lv = until { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView as ListView? }
        // The labels are read by asking the adapter for each item's view.
        val options = (0 until lv.adapter.count).map { (lv.adapter.getView(it, null, lv) as TextView).text.toString() }
        lv.performItemClick(null, options.indexOf(s(pick)), 0)
        // All the labels are returned, so a test can check which actions the current role is
        // offered.
        return options
    }

    @Test fun launchReachesHomeScreen() {
        // MainActivity asks for permissions at start. The test grants every requested one and
        // reports them granted so the launch can go on to the home screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val req = shadowOf(main).lastRequestedPermission
        shadowOf(main.application).grantPermissions(*req.requestedPermissions)
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The home screen is built from the intent MainActivity started, so whatever the launch
        // passed along reaches it.
        home = Robolectric.buildActivity(HomeActivity::class.java, until { shadowOf(main).nextStartedActivity }).setup()
        until { map.markers().firstOrNull { it.tag == "Mazu" } }
        // The loading screen is gone, no dialog stands in the way, and the launch's API map is reused.
        assertEquals(listOf(frag), home.get().supportFragmentManager.fragments)
        assertNull(ShadowDialog.getLatestDialog())
        // Only one version request means the home screen reused the API map loaded during launch
        // instead of fetching it again.
        assertEquals(1, server.requests.count { it.contains("/version/") })
        // The request list is the failure message, so a missing call shows what was actually
        // requested.
        assertTrue(server.requests.toString(), server.requests.containsAll(
            listOf("GET /api/path 200", "GET /api/feature 200", "GET /api/message 200", "GET /api/heatmap 200")))
    }

    @Test fun loadingScreenGoneAfterRecreation() {
        // The server answers nothing while its lock is held, so the loading screen still shows when the activity is recreated.
        synchronized(server) {
            home = Robolectric.buildActivity(HomeActivity::class.java).setup()
            // The recreation happens while every load is still blocked, so the recreated activity
            // must handle a pending start.
            home.recreate()
            assertTrue(home.get().supportFragmentManager.fragments.any { it is LoadingFragment })
        }
        // Once the lock is released the replies arrive, and the recreated screen must end up with
        // only the home fragment.
        until { map.markers().firstOrNull { it.tag == "Mazu" } }
        assertEquals(listOf(frag), home.get().supportFragmentManager.fragments)
    }

    @Test fun routeDrawnAndFollowed() {
        open()
        val mazu = until { map.markers().firstOrNull { it.tag == "Mazu" } }
        assertTrue(mazu.isVisible)
        // These coordinates and the polylines below come from the seeded route data. The camera
        // must be centered on the procession.
        assertEquals(LatLng(24.2641, 120.5869), mazu.position)
        assertEquals(mazu.position, map.map().cameraPosition.target)
        // Each pair is a colour and a point count, in drawing order: a red route of 5 points and a
        // blue one of 4.
        assertEquals(listOf(0xffe53935.toInt() to 5, 0xff1e88e5.toInt() to 4), map.polylines().map { it.color to it.points.size })
        // describe() gives the map's contents as the failure message. Both marker kinds from the
        // feature data must be visible.
        assertTrue(map.describe(), map.markers().any { it.tag is Other && it.isVisible } && map.markers().any { it.tag is Emts && it.isVisible })
        // The heat map layer is off until the settings turn it on.
        assertTrue(map.tileOverlays().isEmpty())
        // Tapping the procession stops following it; the back-to-route button shows.
        assertTrue(map.clickMarker(mazu))
        assertEquals(View.VISIBLE, v<View>(R.id.centerBtn).visibility)
    }

    @Test fun heatMapShownWhenEnabled() {
        // Written before open(), because getFlag treats an unset nativeHeatmap as off.
        prefs.edit().putBoolean("nativeHeatmap", true).commit()
        open()
        val overlay = until { map.tileOverlays().firstOrNull() }
        assertTrue(ShadowTileOverlay.of(overlay).tileProvider is HeatmapTileProvider)
        // A device moves, so the heat map changes: back from the background it is redrawn, not stacked.
        (URL(server.baseUrl() + "api/location").openConnection() as HttpURLConnection).run {
            // Posting as the seeded user changes the server's heat data, so the next heatmap fetch
            // differs.
            requestMethod = "POST"; doOutput = true; setRequestProperty("Authorization", "Bearer stub-user-token")
            outputStream.use { it.write("lat=24.3&lng=120.6".toByteArray()) }
            assertEquals(200, responseCode)
        }
        // Returning from the background makes every fetch run again.
        home.pause().stop().restart()
        // The wait ends only once the old overlay is gone. Then exactly one remains, so the new
        // heatmap replaced the old one instead of being added.
        assertEquals(1, until { map.tileOverlays().takeIf { overlay !in it } }.size)
    }

    @Test fun featureTabsShown() {
        open()
        val tabs = v<RecyclerView>(R.id.tabList)
        // Tab titles come from the feature reply, so the wait lasts until some tab has been bound.
        val titles = until { (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tabBtn).text.toString() }.takeIf { it.isNotEmpty() } }
        assertTrue(titles.toString(), titles.containsAll(listOf("遶境資訊", "官方網站")))
        (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<View>(R.id.tabBtn) }[titles.indexOf("官方網站")].performClick()
        // The web tab leaves the app with an intent carrying the site's address as data.
        assertEquals("https://pilgrimage.example/", shadowOf(home.get()).nextStartedActivity.dataString)
    }

    @Test fun messagesListedWithPinnedNotice() {
        open()
        // Seeded order, oldest first, ids 1 to 4.
        assertEquals(listOf(m1, m2, m3, m4), rows())
        val admin = rowViews()[0]
        assertEquals("鎮瀾宮", admin.findViewById<TextView>(R.id.nameText).text.toString())
        // Admin rows carry a name and a role label from the seed.
        assertEquals("管理員", admin.findViewById<TextView>(R.id.roleText).text.toString())
        // The notice pinned above the list is the latest message from a role.
        val notice = v<TextView>(R.id.noticeText)
        // m1 is the admin's and m3 the volunteer's, while m4 is from a plain user. So the latest
        // message from a role is m3, not m4.
        assertEquals(m3 to View.VISIBLE, notice.text.toString() to notice.visibility)
    }

    @Test fun messageSentAfterRulesAndNickname() {
        open()
        // A first send from a fresh device brings up the rules and then the nickname prompt,
        // before anything is posted.
        send("出發囉")
        acceptRules()
        answer(R.string.nickName, "阿明")
        alertSays(s(R.string.setting_success))
        // Setting the nickname alone does not send the pending text.
        assertFalse(server.requests.any { it.startsWith("POST /api/message") })
        // The second press is what actually posts.
        v<View>(R.id.sendButton).performClick()
        until { rows().takeIf { "出發囉" in it } }
        // A successful send clears the input.
        assertEquals("", input.text.toString())
        val last = serverMessages().last()
        // The server stored the message under the nickname just chosen.
        assertEquals("阿明" to "出發囉", last.getString("n") to last.getString("t"))
    }

    @Test fun nicknameMissingBlankOrTaken() {
        open()
        send("哈囉")
        acceptRules()
        // A nickname of only spaces is refused on the device with a prompt, and no request is
        // made.
        answer(R.string.nickName, "  ")
        alertSays(s(R.string.input_nickname))
        // Pressing send again brings the nickname dialog back.
        v<View>(R.id.sendButton).performClick()
        // The admin's name is taken, so the server refuses it and the alert repeats its reason.
        answer(R.string.nickName, "鎮瀾宮")
        alertSays("暱稱「鎮瀾宮」已被使用")
        // The app-created device keeps an empty name, because the refused nickname was not saved.
        assertEquals("", prefs.getString("KEY_name", null))
        // The whole test produced one PUT, refused with 400, and no message post.
        assertEquals(listOf("PUT /api/device 400"), server.requests.filter { it.startsWith("PUT") || it.startsWith("POST /api/message") })
    }

    @Test fun nicknameAnsweredByAnErrorPageFails() {
        // A proxy in front of the server answers with its own HTML page.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path answers 502 with an HTML body instead of JSON.
            createContext("/") { ex -> ex.sendResponseHeaders(502, 0); ex.responseBody.use { it.write("<html>Bad Gateway</html>".toByteArray()) } }
            start()
        }
        // Sending updateDevice through the proxy relies on ApiProcessor reading its URL from this
        // cache.
        ApiProcessor.cache["updateDevice"] = "http://127.0.0.1:${proxy.address.port}/api/device"
        signIn("stub-user-token", 3, "信徒小明")
        try {
            // updateDevice suspends, so runBlocking waits for its pair of success flag and user
            // message.
            assertEquals(false to s(R.string.setting_Failed), runBlocking { ApiProcessor.updateDevice(app, null, "阿明") })
        } finally {
            // The proxy is stopped even when the assertion fails, so the port does not stay open.
            proxy.stop(0)
        }
    }

    @Test fun sendRulesEmptyRefusedAndTooQuick() {
        signIn("stub-user-token", 3, "信徒小明")
        open()
        // Empty text is refused on the device with an alert.
        send("")
        alertSays(s(R.string.please_intput_message))
        // The device is already named, so the first real send only needs the rules accepted.
        send("一路平安")
        acceptRules()
        until { rows().takeIf { "一路平安" in it } }
        // A 405 shows the server's reason.
        send("一路平安")
        // The server refuses the repeat with 405, and its reason text is shown as is.
        alertSays("請勿重複發言")
        // The input is cleared even when the server refuses the text.
        assertEquals("", input.text.toString())
        // Four sends without a 5 s pause block sending.
        for (t in listOf("二", "三", "四")) {
            send(t)
            // Each send either goes through, clearing the input, or is held back with the
            // too-quick status. The loop waits for whichever comes first.
            until { (input.text.isEmpty() || v<TextView>(R.id.statusText).text == s(R.string.send_message_too_quick)).takeIf { it } }
        }
        // By the last send the limit has been hit, and the status must be visible, not just set.
        val status = until { v<TextView>(R.id.statusText).takeIf { it.isShown && it.text == s(R.string.send_message_too_quick) } }
        assertTrue(status.isShown)
    }

    @Test fun messageMenuActions() {
        signIn("stub-admin-token", 1, "鎮瀾宮")
        open()
        // The admin sees all four actions, in this order, on another user's message.
        assertEquals(listOf(R.string.reply, R.string.banMessage, R.string.banUser, R.string.setCanned).map(::s), menu(m2, R.string.reply))
        // Reply fills in a mention of the author followed by a space.
        assertEquals("@信徒小明 ", input.text.toString())

        menu(m2, R.string.banMessage)
        answer(R.string.banMessage, "廣告")
        toast(R.string.ban_success)
        // A banned message leaves the list and is marked hidden on the server.
        until { rows().takeIf { m2 !in it } }
        assertTrue(hidden(2))

        // Banning a user hides that user's message m4 on the server.
        menu(m4, R.string.banUser)
        answer(R.string.banUser, "洗版")
        toast(R.string.ban_success)
        assertTrue(hidden(4))
        // The server refuses to ban a device with a role.
        menu(m3, R.string.banUser)
        answer(R.string.banUser, "洗版")
        // The volunteer of m3 has a role, so the ban fails and the message stays visible.
        toast(R.string.ban_failed)
        assertFalse(hidden(3))

        // Recall is offered on the admin's own message m1.
        assertTrue(s(R.string.recall) in menu(m1, R.string.recall))
        toast(R.string.recall_success)
        until { rows().takeIf { m1 !in it } }
        assertTrue(hidden(1))

        menu(m3, R.string.setCanned)
        toast(R.string.setCannedSuccess)
        // The canned list now holds the text of m3.
        assertTrue(URL(server.baseUrl() + "api/canned").readText().contains(m3))
    }

    @Test fun cannedPhrasesListedAndPicked() {
        open()
        v<View>(R.id.cannedButton).performClick()
        // The canned phrases show as a list in an appcompat AlertDialog.
        val lv = until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }?.listView }
        val phrases = (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(listOf("問候", "問位置", "感謝"), phrases)
        // The list shows phrase names. Picking the second, 問位置, puts its text, m2, into the input.
        lv.performItemClick(null, 1, 0)
        assertEquals(m2, input.text.toString())
    }

    @Test fun unchangedMd5RedrawsNothing() {
        open()
        // This snapshot is compared by object identity later.
        val markers = until { map.markers().takeIf { m -> m.any { it.tag == "Mazu" } } }
        val rows = rows()
        // Back from the background (started, not resumed): every fetch runs again and gets the same md5.
        home.pause().stop().restart()
        // The wait lasts until each fetch has run twice, once at open and once after the return.
        until { listOf("path", "message", "feature").all { p -> server.requests.count { it == "GET /api/$p 200" } == 2 }.takeIf { it } }
        // The main looper runs in 50 ms steps for about a second, giving any redraw time to
        // happen.
        repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        val now = map.markers()
        // The same marker objects in the same order mean nothing was redrawn. Equal counts alone
        // would not show that.
        assertTrue(map.describe(), markers.size == now.size && markers.indices.all { markers[it] === now[it] })
        assertEquals(rows, rows())
    }

    @Test fun bannedMessageStaysOffTheList() {
        signIn("stub-user-token", 3, "信徒小明")
        open()
        menu(m3, R.string.banMessage)
        // A reason of only spaces is refused on the device.
        answer(R.string.banMessage, " ")
        alertSays(s(R.string.please_give_reason))
        menu(m3, R.string.banMessage)
        answer(R.string.banMessage, "不實")
        toast(R.string.ban_success)
        // This user's report takes m3 off the list at once.
        until { rows().takeIf { it == listOf(m1, m2, m4) } }
        // One user's report does not hide it on the server, yet it stays off this device's list.
        assertEquals(1, server.requests.count { it.startsWith("DELETE") })
        assertFalse(hidden(3))
        // The activity is destroyed and a new one opened, so the hidden state must outlive the
        // activity.
        home.pause().stop().destroy()
        open()
        assertEquals(listOf(m1, m2, m4), rows())
    }
}
