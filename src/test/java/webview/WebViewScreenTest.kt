/*
 * Robolectric tests of WebViewActivity. open builds the screen from title and URL extras and keeps
 * its WebView. page calls doActionEvent on the object registered as android, from another thread
 * as a real page would, then idles the main looper so the UI work it posts runs. The screen's
 * replies to the page are read as the WebView's last evaluated JavaScript. register runs the real
 * version and device flows against the AppServer, so a token and KEY_AUTH exist for the tests that
 * need them. The tests cover the toolbar and back handling, the injected bridge object, dialogs,
 * the location picker, and the copy, link and login actions.
 */
package webview

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import app.location.SelectLocationFragment
import app.profile.InputDialogFragment
import app.startup.CheckVersionFlow
import app.startup.CreateDeviceFlow
import gps.godmaps.tw.R
import gps.godmaps.tw.main.history.HistoryActivity
import gps.godmaps.tw.main.table.TableActivity
import gps.godmaps.tw.main.webview.WebViewActivity
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import testing.ServerTest

/** The web page screen as the bridge's open-webView starts it, and each call its page makes on window.android. */
@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest : ServerTest() {
    private lateinit var screen: WebViewActivity
    private lateinit var web: WebView
    /**
     * The page URL lies under the AppServer base. The shadow WebView loads nothing, so the page
     * never runs.
     */
    private val url get() = server.baseUrl() + "page/index.html"
    /**
     * Null until the screen has evaluated some script, which the tests use to prove that nothing
     * was answered.
     */
    private val answer get() = shadowOf(web).lastEvaluatedJavascript

    /** The app's start steps: the version file names the endpoints, the server registers the device. */
    private fun register() = runBlocking { CheckVersionFlow(app); CreateDeviceFlow(app) }

    private fun open(title: String? = "Page") {
        // The web screen reads its title under BUNDLE_KEY_Title, while the table and history
        // screens use BUNDLE_KEY_TITLE, as the link test checks.
        val intent = Intent(app, WebViewActivity::class.java).putExtra("BUNDLE_KEY_Title", title).putExtra("BUNDLE_KEY_URL", url)
        screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        web = screen.findViewById(R.id.webView)
    }

    /** window.android.doActionEvent(text) as the page calls it, on the WebView's own bridge thread: only @JavascriptInterface methods are reachable. */
    private fun page(action: String, params: String? = null) {
        val bridge = shadowOf(web).getJavascriptInterface("android")
        val method = bridge.javaClass.getMethod("doActionEvent", String::class.java)
        // WebView exposes only annotated methods to a page, so a missing annotation would make the
        // action unreachable even though reflection can call it.
        assertTrue(method.isAnnotationPresent(JavascriptInterface::class.java))
        // params is spliced in raw, so callers pass JSON already encoded, such as a quoted string
        // for the copy actions. join waits for the call to return before idling.
        thread { method.invoke(bridge, """{"action":"$action"${if (params == null) "" else ",\"params\":$params"}}""") }.join()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        // Up to 100 tries with 50 ms of real sleep each, about 5 s, for work done on network
        // threads.
        for (i in 0 until 100) { idle(); if (done()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()!!
    /**
     * Reads the text of the first item of the primary clip.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    private inline fun <reified T> shown() = screen.supportFragmentManager.fragments.filterIsInstance<T>()
    /**
     * The last InputDialogFragment is the one most recently shown.
     */
    private fun input() = shown<InputDialogFragment>().last().requireView()

    private fun login(name: String) {
        page("login", """{"value":"$name"}""")
        input().findViewById<View>(R.id.confirm).performClick()
    }

    @Test fun screenLoadsItsUrlWithTheBridgeAndGoesBack() {
        // register stores KEY_AUTH, which the bridge script embeds.
        register()
        open()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val bar = screen.findViewById<Toolbar>(R.id.toolBar)
        assertEquals("Page", bar.title)
        assertEquals(View.VISIBLE, bar.visibility)
        // The activity injects the bridge in onPageStarted. The callback is called by hand because
        // the shadow loads no page.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        val auth = prefs.getString("KEY_AUTH", null)!!
        // The stored KEY_AUTH JSON is inlined as the user object, and its token matches the device
        // token.
        assertEquals("window.bridge = {type:'Android',user:$auth};", answer)
        assertEquals(prefs.getString("KEY_token", null), JSONObject(auth).getString("token"))
        val back = (0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton }
        // While the WebView can go back, the up button steps back in its history and the screen
        // stays. Once it cannot, the same button finishes the screen.
        shadowOf(web).setCanGoBack(true)
        back.performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(screen.isFinishing)
        shadowOf(web).setCanGoBack(false)
        back.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test fun recreatedScreenKeepsOnePage() {
        val c = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("BUNDLE_KEY_URL", url)).setup()
        // Recreating the screen must restore its page fragment rather than add a second one.
        assertEquals(1, c.recreate().get().supportFragmentManager.fragments.size)
    }

    @Test fun untitledScreenHidesItsToolbarAndDismissCloses() {
        open(null)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        // Nothing was registered here, so KEY_AUTH is absent and user is null. A null title also
        // hides the toolbar.
        assertEquals("window.bridge = {type:'Android',user:null};", answer)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.toolBar).visibility)
        page("dismiss")
        assertTrue(screen.isFinishing)
    }

    @Test fun alertButtonsAnswerThePageWithTheirTokens() {
        open()
        // The buttons fill positive, negative and neutral in order. The third has no token.
        page("alert", """{"title":"Road","message":"Closed?","buttons":[{"text":"Yes","token":"yes"},{"text":"No","token":"no"},{"text":"Later"}]}""")
        val d = dialog()
        assertEquals("Closed?", shadowOf(d).message)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        // A button's token comes back as a JSON string inside App.callback.
        assertEquals("App.callback(\"yes\")", answer)
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals("App.callback(\"no\")", answer)
        assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEUTRAL).text)
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); idle()
        // The token-less neutral button leaves the negative button's script as the last one
        // evaluated.
        assertEquals("App.callback(\"no\")", answer)
    }

    @Test fun alertInputAnswersTokenAndText() {
        open()
        // value fills the box and placeholder becomes its hint.
        page("alert-input", """{"title":"Note","message":"Say","placeholder":"here","value":"hi","token":"note"}""")
        val box = input().findViewById<EditText>(R.id.editText)
        assertEquals("hi", box.text.toString())
        assertEquals("here", box.hint)
        box.setText("a|b \"c\"")
        input().findViewById<View>(R.id.confirm).performClick(); idle()
        // The answer is token|text. The text's quotes are escaped inside the string literal, while
        // its own bars pass through.
        assertEquals("App.callback(\"note|a|b \\\"c\\\"\")", answer)
    }

    @Test fun pickedLocationIsAnsweredToThePage() {
        open()
        page("open-pick-latlng")
        val picker = shown<SelectLocationFragment>().single().requireView()
        picker.findViewById<EditText>(R.id.latitude).setText("24.25")
        picker.findViewById<EditText>(R.id.longitude).setText("120.58")
        picker.findViewById<View>(R.id.confirm).performClick(); idle()
        // The picker answers action|lat|lng with the typed text and is removed on confirm.
        assertEquals("App.callback(\"open-pick-latlng|24.25|120.58\")", answer)
        assertTrue(shown<SelectLocationFragment>().isEmpty())
    }

    /** Answers the picker's location permission request as the user would, granting both or refusing. */
    private fun answerPermission(granted: Boolean) {
        val req = shadowOf(screen).lastRequestedPermission
        shadowOf(screen).nextStartedActivity // the permission request's own intent
        // Fine location is asked first, then coarse.
        assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), req.requestedPermissions.toList())
        // On grant, the permissions are given to the shadow app before the result arrives, so
        // later checks see them held; otherwise every entry is DENIED.
        if (granted) shadowOf(app).grantPermissions(*req.requestedPermissions)
        screen.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
    }

    @Test fun pickerAsksForLocationAndStartsThere() {
        open()
        // Refused, and a rationale may be shown: the tip leads to the app's settings.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        page("open-pick-latlng")
        answerPermission(false)
        val tip = dialog()
        // After a refusal with the rationale flag set, a tip dialog appears, and its positive
        // button opens this app's details settings.
        assertEquals(app.getString(R.string.location_permission_tip), shadowOf(tip).message)
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        screen.onBackPressedDispatcher.onBackPressed(); idle()
        // Granted: the picker starts at the phone's location.
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS enabled and a simulated fix, a granted request makes the picker start at
        // 24.2519, 120.5783, with the fields showing the numbers unchanged.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.2519; longitude = 120.5783 })
        page("open-pick-latlng")
        answerPermission(true)
        val picker = shown<SelectLocationFragment>().single().requireView()
        assertEquals("24.2519", picker.findViewById<EditText>(R.id.latitude).text.toString())
        assertEquals("120.5783", picker.findViewById<EditText>(R.id.longitude).text.toString())
    }

    @Test fun copyActionsDialCopyAndOpenLine() {
        open()
        // Sends the action with value as a JSON string, picks a list item and returns whatever was
        // started, or null.
        fun choose(action: String, value: String, item: Int): Intent? {
            page(action, "\"$value\"")
            shadowOf(dialog()).clickOnItem(item); idle()
            return shadowOf(screen).nextStartedActivity
        }
        // For copy-phone, item 0 dials the number and item 1 only copies it, with a toast naming
        // the phone.
        val dial = choose("copy-phone", "0426261234", 0)!!
        assertEquals(Intent.ACTION_DIAL to "tel:0426261234", dial.action to dial.dataString)
        assertNull(choose("copy-phone", "0426265555", 1))
        assertEquals("0426265555", clip())
        assertEquals(app.getString(R.string.copy_success, app.getString(R.string.phone)), ShadowToast.getTextOfLatestToast())
        assertEquals("line://nv/addFriends/Search", choose("copy-line", "@godmaps", 0)!!.dataString)
        assertEquals("@godmaps", clip())
        assertNull(choose("copy-line", "@temple", 1))
        assertEquals("@temple", clip())
        assertEquals(app.getString(R.string.copy_success, "Line Id"), ShadowToast.getTextOfLatestToast())
    }

    @Test fun linkActionsStartTheirScreensAndApps() {
        open()
        fun next(action: String, params: String?) = page(action, params).let { shadowOf(screen).nextStartedActivity!! }
        val pages = listOf("open-webView" to WebViewActivity::class.java, "open-table" to TableActivity::class.java, "open-history" to HistoryActivity::class.java)
        for ((action, target) in pages) {
            val started = next(action, """{"title":"T $action","url":"$url?$action"}""")
            assertEquals(target.name, started.component!!.className)
            assertEquals("$url?$action", started.getStringExtra("BUNDLE_KEY_URL"))
            // Each page action starts its own screen with the given URL, and the title key's case
            // depends on the target.
            assertEquals("T $action", started.getStringExtra(if (action == "open-webView") "BUNDLE_KEY_Title" else "BUNDLE_KEY_TITLE"))
        }
        val links = listOf(
            next("open-link", "\"https://godmaps.example/news\"") to "https://godmaps.example/news",
            next("open-youtube", """{"vid":"v1","url":"https://youtu.be/v1"}""") to "https://youtu.be/v1",
            next("open-map", """{"lat":24.25,"lng":120.58}""") to "geo:24.25,120.58?q=24.25,120.58",
            next("open-fb", """{"type":"profile","fbid":"GodMaps","url":""}""") to "fb://profile/godmaps",
            next("open-score5", null) to "market://details?id=${app.packageName}")
        for ((started, data) in links) assertEquals(Intent.ACTION_VIEW to data, started.action to started.dataString)
    }

    @Test fun loginRenamesTheDeviceAndHandsTheAuthToThePage() {
        register()
        open()
        login("阿明")
        // The PUT runs off the main thread, so the answer is polled for.
        waitFor { answer != null }
        val auth = prefs.getString("KEY_AUTH", null)
        // The page receives the updated KEY_AUTH, whose name is now the new nickname, after a
        // successful PUT.
        assertEquals("App.login($auth)", answer)
        assertEquals("阿明", JSONObject(auth!!).getString("name"))
        assertTrue(server.requests.contains("PUT /api/device 200"))
    }

    @Test fun emptyNicknameAndRefusedLoginHandNothingToThePage() {
        register()
        open()
        login("")
        // An empty nickname shows the input_nickname dialog and sends no PUT.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.getString(R.string.input_nickname), shadowOf(dialog()).message)
        assertTrue(server.requests.none { it.startsWith("PUT") })
        // Replacing the token makes the server answer the rename with 401.
        prefs.edit().putString("KEY_token", "revoked-token").commit()
        login("阿明")
        waitFor { server.requests.contains("PUT /api/device 401") }
        // The wait and idle give a late reply time to be evaluated before asserting that none
        // came.
        Thread.sleep(200); idle()
        assertNull(answer)
    }

    @Test fun alertWithoutParamsAndUnknownActionsDoNothing() {
        open()
        // An alert without params and an unknown action show nothing and start nothing. Only the
        // page fragment remains, the screen stays open and no script is evaluated.
        page("alert")
        page("open-everything", "{}")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(1, screen.supportFragmentManager.fragments.size)
        assertFalse(screen.isFinishing)
        assertNull(answer)
    }
}
