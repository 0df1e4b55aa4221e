/*
 * Hosts the main screen and wires it up in onViewCreated. That covers the bindings made in
 * onCreateView, listener objects that get the fragment plus a mode number, and LiveData observers
 * on HomeViewModel. It also starts a message queue loop tied to the view lifecycle. The MapView
 * gets every lifecycle call forwarded by hand, and onStop and onDestroyView cancel the polling
 * timer. The map, marker helper and bindings are nullable fields cleared in onDestroyView, while
 * followMode and bottomMessageShown hold the camera-follow and new-messages-bar state.
 */
package app.home

import android.content.Context
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiProcessor
import app.dialogs.CannedListAdapter
import app.dialogs.SimpleListAdapter
import app.dialogs.toToast
import app.helpers.AppUtils
import app.home.vm.HomeViewModel
import app.map.MapMarkerHelper
import app.ui.adapter.MessageAdapter
import app.ui.adapter.MessageQueueLoop
import app.ui.adapter.TabAdapter
import app.ui.dialog.LoadingDialogBuilder
import gps.godmaps.tw.databinding.BottomSheetBinding
import gps.godmaps.tw.databinding.BottomViewBinding
import gps.godmaps.tw.databinding.ChatInputBinding
import gps.godmaps.tw.databinding.HomeContentBinding
import camera.CameraUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import gps.godmaps.tw.R
import gps.godmaps.tw.main.home.MessageLayoutManager
import kotlinx.coroutines.launch
import gps.godmaps.tw.databinding.FragmentHomeBinding
import mapmodel.Canned
import mapmodel.Message
import java.util.Timer

/**
 * The main screen: the route map above, the feature tabs in a bottom sheet, and the chat below the
 * sheet. The listeners, observers and tasks of this package are created and registered here.
 */
class HomeFragment : Fragment() {

    /**
     * Static forwarders to the instance methods of the same names, for callers that hold only a
     * fragment reference.
     */
    companion object {
        const val DEFAULT_INDEX = 0

        suspend fun saveNickname(fragment: HomeFragment, nickname: String?) {
            fragment.saveNickname(nickname)
        }

        fun handleEvent(fragment: HomeFragment, item: MessageAdapter.MessageItem) {
            fragment.handleEvent(item)
        }
    }

    /**
     * Cleared in onDestroyView; every use in this file checks it for null.
     */
    @JvmField
    var googleMap: GoogleMap? = null

    /**
     * Used only through ?. here, so calls made before it is set or after onDestroyView do nothing.
     */
    @JvmField
    var markerManager: MapMarkerHelper? = null

    /**
     * Cancelled and cleared in both onStop and onDestroyView.
     */
    @JvmField
    var refreshTimer: Timer? = null

    /**
     * Created lazily on first access, with a factory that receives this fragment.
     */
    val viewModel: HomeViewModel by viewModels { HomeViewModelFactory(this) }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created; mode 0 of HomeResultCallback receives the grant results.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), HomeResultCallback(this, 0))

    /**
     * The view bindings are set in onCreateView and cleared in onDestroyView; the !! reads
     * elsewhere assume the view exists.
     */
    @JvmField
    var rootBinding: FragmentHomeBinding? = null

    @JvmField
    var contentBinding: HomeContentBinding? = null

    @JvmField
    var bottomSheetBinding: BottomSheetBinding? = null

    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    @JvmField
    var bottomViewBinding: BottomViewBinding? = null

    @JvmField
    var inputBinding: ChatInputBinding? = null

    var linkHandler: LinkHandler? = null

    /** While on, each new route moves the camera to the procession. */
    private var followMode = true

    /** Whether the new-messages bar is shown or being shown, so repeated calls start no animation. */
    private var bottomMessageShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The four included layouts are found by id inside the root and bound one by one, so each
        // sub-binding depends on that id existing in the root layout.
        val root = FragmentHomeBinding.inflate(inflater, container, false)
        rootBinding = root
        contentBinding = HomeContentBinding.bind(root.root.findViewById(R.id.homeContent))
        bottomSheetBinding = BottomSheetBinding.bind(root.root.findViewById(R.id.bottomSheetLayout))
        bottomViewBinding = BottomViewBinding.bind(root.root.findViewById(R.id.bottomView))
        inputBinding = ChatInputBinding.bind(root.root.findViewById(R.id.chatInput))
        return root.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here on the main thread, before the Timer tasks read it from their own thread.
        val vm = viewModel
        linkHandler = LinkHandler()
        val content = contentBinding!!
        val sheet = bottomSheetBinding!!
        val bottom = bottomViewBinding!!
        val input = inputBinding!!

        // Taken from the sheet root. PeekHeightUpdater is posted so it runs on a later turn of the
        // main thread, after the first layout.
        bottomSheetBehavior = BottomSheetBehavior.from(sheet.root)
        ViewCompat.setOnApplyWindowInsetsListener(view, HomeListener(this, 2))
        sheet.root.post(PeekHeightUpdater(sheet.root, this))

        // MapView needs its host to forward lifecycle calls. onCreate with the saved state must
        // come before getMapAsync and before the forwards in onStart through onDestroyView.
        content.mapView.onCreate(savedInstanceState)
        content.mapView.getMapAsync(MapReadyCallback(this))
        // The number picks the behaviour inside each shared listener class; for
        // HomeMoveClickListener, 1 requests the user's location and 2 centres the selected route.
        content.infoBtn.setOnClickListener(HomeClickListener(this, 2))
        content.settingBtn.setOnClickListener(SettingClickListener(this, 1))
        content.shareBtn.setOnClickListener(HomeClickListener(this, 1))
        content.locateBtn.setOnClickListener(HomeMoveClickListener(this, 1))
        content.centerBtn.setOnClickListener(HomeMoveClickListener(this, 2))

        sheet.tabList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        sheet.tabList.adapter = TabAdapter(requireContext(), TabClickHandler(this))

        // The queue loop launched at the end feeds this same adapter.
        val adapter = HomeMessageAdapter(this, requireContext(), ActionDispatcher(this))
        // The first messages come while the chat has no room yet; filling from the end shows the newest once it has.
        bottom.messageList.layoutManager = MessageLayoutManager().apply { stackFromEnd = true }
        bottom.messageList.adapter = adapter
        bottom.messageList.addOnScrollListener(MessageScrollListener(this))
        // Tapping the new-messages bar scrolls to the last message and hides the bar
        // (HomeMoveClickListener mode 0).
        bottom.messageContainer.setOnClickListener(HomeMoveClickListener(this, 0))

        input.sendButton.setOnClickListener(HomeClickListener(this, 0))
        input.cannedButton.setOnClickListener(SettingClickListener(this, 0))

        // Only Success redraws; other states leave the previous route on the map. The camera
        // follows only while followMode is on and both the map and the procession position exist.
        vm.mapState.observe(viewLifecycleOwner) { state ->
            if (state is HomeViewModel.FeatureState.Success) {
                markerManager?.routeData = state.path
                markerManager?.updateMazuOverlay(true)
                val map = googleMap
                val mazu = state.path.mazuLatLng
                if (followMode && map != null && mazu != null) {
                    CameraUtils.moveCamera(map, mazu, true)
                }
            }
        }
        // Each of these observers is a shared listener class whose mode number tells it which
        // LiveData it is handling.
        vm.featureList.observe(viewLifecycleOwner, HomeResultCallback(this, 1))
        vm.heatMap.observe(viewLifecycleOwner, HomeListener(this, 0))
        vm.messageList.observe(viewLifecycleOwner, HomeListener(this, 1))
        vm.notice.observe(viewLifecycleOwner, HomeObserver(this, 0))
        vm.sendState.observe(viewLifecycleOwner, HomeObserver(this, 1))
        vm.startupResult.observe(viewLifecycleOwner, HomeResultCallback(this, 2))

        viewLifecycleOwner.lifecycleScope.launch {
            // The loop gets the view lifecycle scope as this, so it is cancelled when the view is
            // destroyed.
            MessageQueueLoop(adapter).run(this)
        }
    }

    override fun onStart() {
        super.onStart()
        contentBinding?.mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        contentBinding?.mapView?.onResume()
        // Layer settings changed in AppSettingActivity apply on return.
        markerManager?.applySettings()
        markerManager?.updateMazuOverlay(true)
    }

    override fun onPause() {
        // The MapView is paused before super, the reverse of the order in onResume.
        contentBinding?.mapView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        contentBinding?.mapView?.onStop()
        // Polling stops in the background; requestData starts it again at the next STARTED.
        refreshTimer?.cancel()
        refreshTimer = null
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        contentBinding?.mapView?.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        super.onLowMemory()
        contentBinding?.mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        // Polling stops first, then the map is destroyed while contentBinding still reaches it,
        // and only then are the fields cleared.
        refreshTimer?.cancel()
        refreshTimer = null
        contentBinding?.mapView?.onDestroy()
        googleMap = null
        markerManager = null
        bottomSheetBehavior = null
        rootBinding = null
        contentBinding = null
        bottomSheetBinding = null
        bottomViewBinding = null
        inputBinding = null
        super.onDestroyView()
    }

    /**
     * Shows or hides the new-messages bar with a fade; a message fills its preview line.
     */
    fun updateBottomMessage(message: Message?, show: Boolean) {
        val bottom = bottomViewBinding ?: return
        // A non-null message always refreshes the preview text, even when the bar is already shown
        // and no animation follows.
        if (message != null) {
            bottom.messageText.text = "${message.name}: ${message.text}"
        } else if (show && !bottomMessageShown) {
            // Reached only for a null message with show while the bar is hidden, so a visible
            // preview is not overwritten.
            bottom.messageText.setText(R.string.home_new_message)
        }
        // An unchanged state starts no animation: calling with a message and true twice updates
        // the text once more and returns here.
        if (show == bottomMessageShown) return
        // The flag flips before the 200 ms fade starts, so a repeat call during the fade returns
        // at the check above.
        bottomMessageShown = show
        val animation = if (show) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        animation.duration = 200
        animation.setAnimationListener(if (show) ShowOnAnimationStart(this) else HideOnAnimationEnd(this))
        bottom.messageContainer.startAnimation(animation)
    }

    fun showSendStatus(text: String?, visible: Boolean) {
        // Does nothing once the input binding is gone.
        val status = inputBinding?.statusText ?: return
        status.text = text
        status.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFollowMode(enabled: Boolean) {
        // setCenterButtonVisible(!enabled) writes followMode again as !visible, the same value, so
        // from either setter followMode stays the inverse of the centre button's visibility.
        followMode = enabled
        setCenterButtonVisible(!enabled)
    }

    /** The back-to-route button shows while the camera is not following the procession. */
    fun setCenterButtonVisible(visible: Boolean) {
        // The centre action of HomeMoveClickListener calls this with false, which turns following
        // back on.
        followMode = !visible
        contentBinding?.centerBtn?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Draws the route already loaded, if any, and moves the camera to the procession. */
    fun focusSelectedLocation() {
        // Without a selected path nothing changes.
        val path = viewModel.getSelectedPath() ?: return
        markerManager?.routeData = path
        markerManager?.updateMazuOverlay(true)
        // Falls back to the path centre when the procession position is null; with neither, the
        // route is still drawn but the camera stays.
        val target = path.mazuLatLng ?: path.center ?: return
        googleMap?.let { CameraUtils.moveCamera(it, target, false) }
    }

    suspend fun saveNickname(nickname: String?) {
        // null is passed on as an empty string.
        setNickname(this, nickname ?: "")
    }

    fun handleEvent(item: MessageAdapter.MessageItem) {
        // Dispatches on the kind of item; only MessageEntry opens the menu.
        when (item) {
            is MessageAdapter.MessageItem.MessageEntry -> showMessageMenu(item)
            is MessageAdapter.MessageItem.ShowPhoto -> AppUtils.openCustomTab(requireContext(), item.url)
            is MessageAdapter.MessageItem.Youtube -> {
                // The host decides where the id sits. "youtu.be/abc" gives the last path segment
                // "abc", and "m.youtube.com/watch?v=abc" matches by contains and gives the v
                // parameter "abc". Any other host, or a YouTube link without v, opens in a custom
                // tab.
                val uri = Uri.parse(item.url)
                val host = uri.host ?: ""
                val vid = when {
                    host.endsWith("youtu.be") -> uri.lastPathSegment
                    host.contains("youtube.com") -> uri.getQueryParameter("v")
                    else -> null
                }
                if (vid != null) {
                    // An empty vid still comes here, and showVideo then falls back to the original
                    // link; linkHandler is set in onViewCreated.
                    linkHandler?.showVideo(this, vid, item.url)
                } else {
                    AppUtils.openCustomTab(requireContext(), item.url)
                }
            }
            MessageAdapter.MessageItem.ShowRules -> {
                // The chat rules are the page accepted before the first message.
                val webView = WebView(requireContext())
                webView.loadUrl("https://pilgrimage.example/license.html")
                AlertDialog.Builder(requireContext()).setTitle(R.string.agreen_licence).setView(webView)
                    .setPositiveButton(R.string.i_know, null).create().show()
            }
        }
    }

    /**
     * The long-press menu over a blurred screen. Everyone may reply or save the text as a phrase;
     * the sender may recall; users with a login (KEY_AUTH) may ban. The server checks each request.
     */
    private fun showMessageMenu(item: MessageAdapter.MessageItem.MessageEntry) {
        val context = requireContext()
        // This is the same preferences file as in shouldShow, with KEY_id holding this device's id
        // and KEY_AUTH the login.
        val sp = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
        val options = arrayListOf(getString(R.string.reply))
        // Recall is offered only when the message's deviceId equals the stored id.
        if (item.msg.deviceId == sp.getInt("KEY_id", -1)) {
            options.add(getString(R.string.recall))
        }
        if (!TextUtils.isEmpty(sp.getString("KEY_AUTH", null))) {
            options.add(getString(R.string.banMessage))
            options.add(getString(R.string.banUser))
        }
        options.add(getString(R.string.setCanned))

        val listView = ListView(context)
        // Options come in order: reply, recall, the two ban entries, save as phrase. The same list
        // goes to the click listener, so the position of each option differs by user.
        listView.adapter = SimpleListAdapter(context, options.toTypedArray<Any>())
        listView.setBackgroundColor(Color.WHITE)
        // This is 240 dp in pixels; at density 3.0 it is 720 px.
        val width = (240 * resources.displayMetrics.density).toInt()
        val popup = PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        listView.onItemClickListener = PopupItemClickListener(options, this, item, popup)
        // The dismiss listener gets the item whose row is hidden below.
        popup.setOnDismissListener(PopupDismissListener(this, item))

        val container = rootBinding!!.container
        // RenderEffect needs API 31 (S); earlier versions dim the container to 40% instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            container.setRenderEffect(RenderEffect.createBlurEffect(16f, 16f, Shader.TileMode.CLAMP))
        } else {
            container.alpha = 0.4f
        }
        // The pressed row stays hidden while the menu is open.
        item.itemView.visibility = View.INVISIBLE
        popup.showAtLocation(rootBinding!!.root, Gravity.CENTER, 0, 0)
    }

    /** Moves the camera to the user's position once it is known. */
    class MyLocationCallback(val fragment: HomeFragment) : (Location?) -> Unit {
        override fun invoke(location: Location?) {
            if (location == null) return
            // Stored before the map check, so the position is kept even if the map is not ready.
            ApiProcessor.lastLocation = location
            val map = fragment.googleMap ?: return
            CameraUtils.moveCamera(map, LatLng(location.latitude, location.longitude), true)
            // Following stops after the jump to the user, so the next route update does not pull
            // the camera back, and the centre button appears.
            fragment.setFollowMode(false)
        }
    }

    /** Loads the saved phrases and puts the picked one into the input. */
    class CannedListDialogJob(private val fragment: HomeFragment) {
        suspend operator fun invoke() {
            val context = fragment.requireContext()
            // The loading dialog closes once getCanned returns, before either outcome is handled.
            val loading = LoadingDialogBuilder(context).show()
            val list = ApiProcessor.getCanned()
            loading.dismiss()
            // null counts as failure, and only a toast is shown.
            if (list == null) {
                fragment.getString(R.string.network_error).toToast(context).show()
                return
            }
            // Copied into a list of Any for the adapter. The click handler casts the picked entry
            // back to Canned and puts its text, not its name, into the input.
            val items = ArrayList<Any>(list)
            AlertDialog.Builder(context)
                .setAdapter(CannedListAdapter(context, items, CannedItemBinder)) { _, which ->
                    fragment.inputBinding?.messageInput?.setText((items[which] as Canned).text)
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        }
    }

    /** Plays a YouTube video in the browser or the YouTube app; ref is the link to use otherwise. */
    class LinkHandler {
        fun showVideo(fragment: Fragment, vid: String, ref: String?) {
            val url = if (vid.isNotEmpty()) "https://www.youtube.com/watch?v=$vid" else ref ?: return
            AppUtils.openCustomTab(fragment.requireContext(), url)
        }
    }
}

/** A message is listed unless the server hid it or this device banned it (KEY_BAN_MSG). */
fun shouldShow(msg: Message, context: Context): Boolean {
    val banned = context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
        .getString("KEY_BAN_MSG", "") ?: ""
    // KEY_BAN_MSG is a comma-separated list compared as whole entries: "12,305" hides ids 12 and
    // 305 but not 30 or 1.
    return !msg.isHidden && !banned.split(",").contains(msg.id.toString())
}
