/*
 * Tests the profile editor opened from settings as the seeded device 3 against the stub server. It
 * covers picking a gallery image, cropping it, saving a new nickname with the avatar, surviving
 * view and activity recreation while a picker is open, and refused nicknames. setUp stores the
 * token and API entry that login would leave, opens settings and taps the profile item. confirm()
 * clears old alerts, presses save and waits for the result alert. Server state is read back
 * through device 3's last message in api/message, and local state through prefs.
 */
package profile

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView
import api.ApiProcessor
import app.profile.CropImageFragment
import app.profile.ProfileFragment
import com.canhub.cropper.CropImageView
import gps.godmaps.tw.R
import gps.godmaps.tw.main.setting.AppSettingActivity
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import testing.ServerTest

/** The profile editor opened from settings: a new nickname and a cropped gallery avatar uploaded, and the server's refusals. */
@Config(shadows = [ShadowBitmapUtils::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ProfileTest : ServerTest() {
    private lateinit var controller: ActivityController<AppSettingActivity>
    /**
     * Reassigned after recreate(), because fm and profile must read the new activity.
     */
    private lateinit var settings: AppSettingActivity
    private val fm get() = settings.supportFragmentManager
    /**
     * Null once the editor has been closed, which is how the test sees it leave.
     */
    private val profile get() = fm.fragments.filterIsInstance<ProfileFragment>().singleOrNull()
    private val name get() = profile!!.requireView().findViewById<EditText>(R.id.etName)

    @Before fun setUp() {
        // The manifest's PicassoProvider, which a phone starts with the app (Robolectric leaves it unstarted).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // What startup and login leave behind: the API map from the version file and the signed-in device 3.
        ApiProcessor.cache["updateDevice"] = server.baseUrl() + "api/device"
        // clear() removes anything an earlier run left, so only this device's token, id and name
        // remain.
        prefs.edit().clear().putString("KEY_token", "stub-user-token").putInt("KEY_id", 3).putString("KEY_name", "信徒小明").commit()
        controller = Robolectric.buildActivity(AppSettingActivity::class.java).setup()
        settings = controller.get()
        // Idling lets posted setup work finish before the profile item is tapped, and again before
        // the editor is read.
        ShadowLooper.idleMainLooper()
        settings.findViewById<View>(R.id.profile).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun latest() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    private fun confirm(): AlertDialog {
        // The reset ensures the wait below only sees the alert from this press.
        ShadowAlertDialog.reset()
        profile!!.requireView().findViewById<View>(R.id.confirm).performClick()
        // Only an alert with a message view counts, which excludes the image picker's list dialog.
        return until { latest()?.takeIf { it.findViewById<TextView>(android.R.id.message) != null } }
    }
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()
    /**
     * Device 3's name and avatar are read from its newest message, where the server reports the
     * current values.
     */
    private fun device3() = JSONObject(URL(server.baseUrl() + "api/message").readText()).getJSONArray("messages")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.last { it.getInt("u") == 3 }

    @Test fun savesNewNameAndCroppedAvatar() {
        assertEquals("信徒小明", name.text.toString())
        // The avatar: from the gallery, then cropped.
        val photo = File(app.cacheDir, "photo.jpg")
        // A 400 by 300 JPEG is written to the cache dir to stand as the gallery photo.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(0xffcc3300.toInt()) }
            .let { b -> photo.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        profile!!.requireView().findViewById<View>(R.id.image).performClick()
        // Item 0 of the picker dialog is the gallery.
        shadowOf(latest()!!.listView).performItemClick(0)
        val pick = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The gallery answers with the file's URI, which opens the crop screen.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = until { fm.fragments.filterIsInstance<CropImageFragment>().singleOrNull() }
        val cropper = crop.requireView().findViewById<CropImageView>(R.id.ivCrop)
        // The crop view can only produce an image after a real size and layout.
        cropper.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(800, EXACTLY))
        cropper.layout(0, 0, 800, 800)
        // The wait lasts until the image has loaded and a crop is available.
        until { cropper.getCroppedImage() }
        crop.requireView().findViewById<View>(R.id.confirm).performClick()
        // Confirming the crop closes its fragment and returns to the editor.
        until { fm.fragments.none { it is CropImageFragment }.takeIf { it } }

        name.setText("新名字")
        val done = confirm()
        assertEquals(app.getString(R.string.setting_success), done.message())
        // The server holds the new name and a JPEG avatar; the device keeps what the server answered.
        val me = device3()
        assertEquals("新名字", me.getString("n"))
        // The avatar is fetched by the file name the server stored.
        val avatar = URL(server.baseUrl() + "avatar/" + me.getString("a")).readBytes()
        // Decoding to a positive width shows a real image was uploaded.
        assertTrue(BitmapFactory.decodeByteArray(avatar, 0, avatar.size).width > 0)
        assertEquals("新名字", prefs.getString("KEY_name", null))
        // Only the prefix is checked, so whatever follows the file name is not fixed.
        assertTrue(prefs.getString("KEY_AVATAR", "")!!.startsWith(server.baseUrl() + "avatar/3.jpg"))
        // OK closes the editor, back to settings.
        done.getButton(BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, profile)
        assertFalse(settings.isFinishing)
    }

    @Test fun imagePickersWorkAfterRecreation() {
        // Taps the avatar, picks a picker item, and returns the launched request.
        fun choose(item: Int): ShadowActivity.IntentForResult {
            profile!!.requireView().findViewById<View>(R.id.image).performClick()
            shadowOf(latest()!!.listView).performItemClick(item)
            return shadowOf(settings).nextStartedActivityForResult
        }
        // The editor's view is destroyed and built again, as on a return from the back stack.
        val editor = profile!!
        // Detaching destroys the editor's view while keeping the fragment. Idling lets the
        // destruction finish.
        fm.beginTransaction().detach(editor).commitNow()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, editor.view)
        // Attaching builds a new view, and the gallery picker must still launch from it.
        fm.beginTransaction().attach(editor).commitNow()
        assertEquals(Intent.ACTION_GET_CONTENT, choose(0).intent.action)
        // The screen is recreated while the camera is open; then the photo is taken.
        val camera = choose(1)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        settings = controller.recreate().get()
        // After recreation only the editor is restored, with no duplicate.
        assertEquals(listOf(ProfileFragment::class.java), fm.fragments.map { it.javaClass })
        // The result goes through the new activity's registry under the old request code, as after
        // a real recreation.
        settings.activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, Intent())
        val crop = until { fm.fragments.filterIsInstance<CropImageFragment>().singleOrNull() }
        // The crop screen must receive the same URI the camera was told to write to.
        assertEquals(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT).toString(), crop.requireArguments().getString("BUNDLE_KEY_IMAGE_URI"))
    }

    @Test fun refusedNamesShowWhy() {
        // A blank name never leaves the phone.
        name.setText("   ")
        // A blank name gets the prompt without any request.
        assertEquals(app.getString(R.string.input_nickname), confirm().message())
        assertTrue(server.requests.none { it.startsWith("PUT") })
        // A name another device holds: the server's own message.
        name.setText("鎮瀾宮")
        assertEquals("暱稱「鎮瀾宮」已被使用", confirm().message())
        // The only PUT was refused with 400.
        assertEquals(listOf("PUT /api/device 400"), server.requests.filter { it.startsWith("PUT") })
        assertEquals("信徒小明", device3().getString("n"))
        // Both the server and the stored prefs keep the old name.
        assertEquals("信徒小明", prefs.getString("KEY_name", null))
    }
}
