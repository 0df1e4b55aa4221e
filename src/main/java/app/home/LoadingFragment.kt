package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.startup2.BackExitFragment
import databinding.FragmentLoadingBinding
import gps.godmaps.tw.R
import listeners.ActionListener

/**
 * Loading screen; back handling comes from BackExitFragment, with two ActionListener values set
 * before any view exists.
 */
class LoadingFragment : BackExitFragment() {
    var binding: FragmentLoadingBinding?=null

    companion object {
        var instance:LoadingFragment?=null
    }
    override fun onDestroyView() {
        destroyed=true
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

        backExitController().apply {
            i = ActionListener(1)
            k = ActionListener(2)
        }
    }


}
