/*
 * Base fragment whose back press finishes the fragment host instead of popping. The callback is
 * tied to the view lifecycle, so it goes away with the view, and subclasses must call
 * super.onViewCreated to get it.
 */
package app.startup

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.helpers.AppUtils

open class BackExitFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back press leaves through the host instead of the default handling
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppUtils.finishFragmentHost(this@BackExitFragment)
            }
        })
    }
}
