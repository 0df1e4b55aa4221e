package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.transition.Fade
import app.startup.BackExitFragment
import gps.godmaps.tw.databinding.FragmentLoadingBinding
import gps.godmaps.tw.R

/**
 * Loading screen over the home screen until its first start-up result; back handling comes from
 * BackExitFragment, and it fades in and out.
 */
class LoadingFragment : BackExitFragment() {
    var binding: FragmentLoadingBinding?=null

    companion object {
        private const val TAG = "LoadingFragment"

        fun show(fm: FragmentManager) {
            fm.beginTransaction().add(R.id.fragmentContainer, LoadingFragment(), TAG).commit()
        }

        /**
         * Removes the loading screen that [fm] holds, one restored after a recreation too; does
         * nothing when none is shown or the host is gone.
         */
        fun dismiss(fm: FragmentManager) {
            val fragment = fm.findFragmentByTag(TAG) ?: return
            if (!fm.isDestroyed) fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; binding stays null until the next
        // onCreateView.
        binding=null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        val view = inflater.inflate(R.layout.fragment_loading, null, false)
        binding = FragmentLoadingBinding.bind(view)

        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterTransition = Fade(Fade.IN)
        exitTransition = Fade(Fade.OUT)
    }


}
