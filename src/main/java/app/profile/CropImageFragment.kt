package app.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import app.ui.dialog.LoadingDialogBuilder
import app.ext.limitSize
import app.ext.saveBitmap
import logging.AppLog
import app.startup.BackExitFragment
import gps.godmaps.tw.databinding.CropFragmentBinding
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the image from the "BUNDLE_KEY_IMAGE_URI" argument for cropping. On confirm it reports the
 * saved file path under "result" in the "cropImage" fragment result, then pops.
 */
class CropImageFragment : BackExitFragment() {
    private var binding: CropFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CropFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cropper has no back-stack entry of its own, so back closes just it, like cancel.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            lifecycle.coroutineScope.launch { pop() }
        }
        val uriStr = arguments?.getString("BUNDLE_KEY_IMAGE_URI")
        // Fires after confirm calls croppedImageAsync. The work runs in the lifecycle scope, so
        // it stops if the fragment is destroyed first.
        binding!!.ivCrop.setOnCropImageCompleteListener { _, result ->
            lifecycle.coroutineScope.launch {
                val dialog = LoadingDialogBuilder(requireContext()).create()
                dialog.show()
                // The dialog goes whether the save ends or the fragment is destroyed first.
                try {
                    // Shrink the cropped bitmap and save it to a file off the main thread
                    val file = withContext(Dispatchers.IO) {
                        try {
                            result.bitmap?.let { bitmap ->
                                bitmap.limitSize().apply {
                                    AppLog.d("CropImageFragment", "$width:$height")
                                }.saveBitmap(requireContext())
                            }
                        } catch (ex: IOException) {
                            null
                        }
                    }
                    // Listeners of "cropImage" get a result only when a file was written.
                    file?.let {
                        setFragmentResult("cropImage", bundleOf("result" to file.absolutePath))
                    }
                } finally {
                    dialog.dismiss()
                }
                pop()
            }
        }
        binding!!.cancel.setOnClickListener {
            lifecycle.coroutineScope.launch {
                pop()
            }
        }
        binding!!.confirm.setOnClickListener {
            binding!!.ivCrop.croppedImageAsync()
        }
        binding!!.ivCrop.setImageUriAsync(Uri.parse(uriStr))
    }

    /** Removes this cropper, which was added over the profile without a back-stack entry. */
    private fun pop() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        const val DEFAULT_INT = 0
    }

}
