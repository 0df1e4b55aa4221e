/*
 * Handles two kinds of click, chosen by mode: a multi-tap on CloseActivity that opens
 * HomeActivity, and a row that swaps in ProfileFragment. target must match the mode, CloseActivity
 * for 4 and a Fragment otherwise, or the cast throws ClassCastException. Every mode other than 4
 * takes the fragment path.
 */
package listeners

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.profile.ProfileFragment
import gps.godmaps.tw.R
import gps.godmaps.tw.main.CloseActivity
import gps.godmaps.tw.main.home.HomeActivity
import java.util.Timer

/**
 * Mode 4 (CloseActivity's icon): TAPS taps, each within RESET_MS of the last, open the home screen
 * anyway. Mode 5 (the settings' profile row): opens the profile editor over the settings.
 */
class ForwardClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            4 -> {
                val activity = target as CloseActivity
                // Cancelling first means only the latest tap's timer can fire. Tracing five taps:
                // tapCount goes 1 to 4, each time with a new 2000 ms timer. The fifth tap reaches
                // TAPS after the previous timer was cancelled, so no timer is left running when
                // the activity finishes.
                activity.resetTimer?.cancel()
                if (++activity.tapCount >= TAPS) {
                    activity.tapCount = 0
                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                    activity.finish()
                } else {
                    activity.resetTimer = Timer().apply { schedule(CloseActivity.ResetTask(activity), RESET_MS) }
                }
            }
            else -> {
                val fragment = target as Fragment
                // The back stack entry lets Back pop ProfileFragment and restore the fragment it
                // replaced.
                fragment.parentFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, ProfileFragment())
                    .addToBackStack(fragment.hashCode().toString())
                    .commit()
            }
        }
    }

    companion object {
        const val TAPS = 5
        const val RESET_MS = 2000L
    }
}
