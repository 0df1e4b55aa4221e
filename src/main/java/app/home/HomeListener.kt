/*
 * Connects HomeFragment to map gestures, window insets and observed data. System-bar insets become
 * margins and offsets on the bottom sheet, the bottom view, the root and two buttons. Observed
 * values go, according to mode, either to the marker manager's heatmap or to the message list.
 * onApplyWindowInsets also stores the bottom sheet behavior on the fragment, so that field is set
 * only after insets have been dispatched.
 */
package app.home

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import app.ui.adapter.MessageAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapmodel.Heatmap
import mapmodel.Message

/**
 * Plays three roles. mode decides what onChanged expects: 0 means a Heatmap, any other value means
 * a list of Message. As the map's camera-move listener it stops follow mode on a user gesture.
 */
class HomeListener(
    private val fragment: HomeFragment,
    private val mode: Int
) :
    GoogleMap.OnCameraMoveStartedListener, OnApplyWindowInsetsListener, Observer<Any?> {
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            fragment.setFollowMode(false)
        }
    }

    /**
     * Every binding is read with !!, so this throws if it runs after the fragment's views are
     * gone.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottomInset = systemBars.bottom
        val top = systemBars.top
        val bottomSheetBehavior = BottomSheetBehavior.from(fragment.bottomSheetBinding!!.getRoot())
        fragment.bottomSheetBehavior = bottomSheetBehavior
        // The expanded sheet stops at the status bar height, so it does not slide under the status
        // bar.
        bottomSheetBehavior?.expandedOffset = top
        fragment.bottomViewBinding!!.getRoot()
            .also { root ->
                (root.layoutParams as FrameLayout.LayoutParams).apply {
                    // Bottom margins on the bottom view and on the root keep them clear of the
                    // navigation bar.
                    bottomMargin = bottomInset
                }.run(root::setLayoutParams)
            }
        fragment.contentBinding!!.infoBtn.also { btn ->
            (btn.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The margin is 2dp plus the status bar height: at density 3 with a 24px top inset
                // this gives 6 + 24 = 30px, and toInt truncates the float from applyDimension.
                topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, fragment.requireContext().resources.displayMetrics).toInt() + top
            }.run(btn::setLayoutParams)
        }
        fragment.contentBinding!!.settingBtn.also { btn ->
            (btn.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin =
                    top + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, fragment.requireContext().resources.displayMetrics).toInt()
            }.run(btn::setLayoutParams)
        }
        fragment.rootBinding!!.root.also { root ->
            (root.layoutParams as FrameLayout.LayoutParams).apply {
                bottomMargin = bottomInset
            }.run(root::setLayoutParams)
        }
        // The insets are returned unchanged rather than consumed.
        return insets
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> { // heatmap
                // A null or non-Heatmap value throws at this cast, and a null markerManager makes
                // the next two calls do nothing.
                val data = value as Heatmap
                val markerHelper = fragment.markerManager
                markerHelper?.heatmapData = data
                markerHelper?.updateHeatmap()
            }
            else -> { // message
                val data = value as ArrayList<Message>
                val adapter =
                    (fragment.bottomViewBinding!!.messageList.adapter as? MessageAdapter) ?: return
                // On the first batch, messages that pass shouldShow are added directly. A
                // placeholder Message with id -1 is then appended last; it carries the stored
                // KEY_id value, or -1 if none is stored. The whole range is announced, and
                // onMessageAdded receives that placeholder.
                if (adapter.data.isEmpty()) {
                    adapter.data.addAll(data.filter { shouldShow(it, adapter.context) })
                    val sp =
                        adapter.context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
                    adapter.data.add(Message(-1, sp.getInt("KEY_id", -1), "", "", false, 0, null, null, null))
                    adapter.notifyItemRangeInserted(0, adapter.data.size)
                    adapter.onMessageAdded(adapter.data[adapter.data.size - 1], true)
                } else {
                    // On later batches, a message already listed (matched by id) is removed if it
                    // no longer passes shouldShow and is never added again, while an unlisted one
                    // is kept only if it passes. For example, with listed ids 3 and 5 and incoming
                    // 5 (now hidden) and 8 (shown), row 5 is removed, 8 is queued and 3 stays.
                    val messageList = data.filter { msg ->
                        val index = adapter.data.indexOfFirst { it.id == msg.id }
                        if (index != -1) {
                            if (!shouldShow(msg, adapter.context)) {
                                adapter.data.removeAt(index)
                                adapter.notifyItemRemoved(index)
                            }
                            false
                        } else {
                            shouldShow(msg, adapter.context)
                        }
                    }
                    // New messages are queued in pending instead of being inserted, so no item
                    // notification is sent for them here.
                    adapter.pending.addAll(messageList)
                }
            }
        }
    }
}
