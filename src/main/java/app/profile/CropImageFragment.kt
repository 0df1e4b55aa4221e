package app.profile

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import app.dialog.LoadingDialogBuilder
import app.ext.limitSize
import app.ext.saveBitmap
import app.log.AppLog
import app.startup2.BackExitFragment
import app.viewbinding.CropFragmentBinding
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
        val uriStr = arguments?.getString("BUNDLE_KEY_IMAGE_URI")
        // Fires after confirm calls getCroppedImageAsync. The work runs in the lifecycle scope, so
        // it stops if the fragment is destroyed first.
        binding!!.ivCrop.setOnCropImageCompleteListener { _, result ->
            lifecycle.coroutineScope.launch {
                val dialog = LoadingDialogBuilder(requireContext()).create()
                dialog.show()
                // Shrink the cropped bitmap and save it to a file off the main thread
                val file = withContext(Dispatchers.IO) {
                    try {
                        val bitmap = result.bitmap.let { bitmap ->
                            bitmap.limitSize().apply {
                                AppLog.d("CropImageFragment", "$width:$height")
                            }.saveBitmap(requireContext())
                        }
                        bitmap
                    } catch (ex: IOException) {
                        null
                    }
                }
                // Listeners of "cropImage" get a result only when a file was written.
                file?.let {
                    setFragmentResult("cropImage", bundleOf("result" to file.absolutePath))
                }
                dialog.dismiss()
                pop()
            }
        }
        binding!!.cancel.setOnClickListener { v ->
            lifecycle.coroutineScope.launch {
                pop()
            }
        }
        binding!!.confirm.setOnClickListener { v ->
            binding!!.ivCrop.getCroppedImageAsync()
        }
        binding!!.ivCrop.setImageUriAsync(Uri.parse(uriStr))
    }

    companion object {
        const val DEFAULT_INT = 0
    }

}
