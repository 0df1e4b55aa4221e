/*
 * Lets the user edit a nickname and avatar and send both to the server. Tapping the avatar opens a
 * choice dialog handled by ChooseImageHandler, which starts either the gallery picker or the
 * camera. For the camera it first points imageUri at a cache file. Either result goes to
 * openCropper, and the cropped file comes back through the "cropImage" fragment result set up in
 * onCreate, which stores it in avatarFile and previews it. Confirm sends avatarFile and the
 * trimmed-checked name through ApiProcessor.updateDevice, and binding, imageUri and avatarFile are
 * the state these paths share.
 */
package app.profile

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import api.ApiProcessor
import app.dialogs.toDialog as createConfirmDialog
import app.helpers.AppUtils
import app.startup.BackExitFragment
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import gps.godmaps.tw.databinding.FragmentProfileBinding
import gps.godmaps.tw.R
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import app.ui.dialog.LoadingDialogBuilder
import logging.AppLog
import androidx.transition.Slide
import androidx.fragment.app.setFragmentResultListener
import java.io.File
import java.text.DecimalFormat

class ProfileFragment : BackExitFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every callback
     * dereferences it with !! and must run while the view exists.
     */
    private var binding: FragmentProfileBinding? = null
    /**
     * Content URI the camera writes into; set just before launch and carried across recreation
     * through the saved state.
     */
    private var imageUri: Uri? = null
    /**
     * Cropped avatar from the crop result; null means no new image, and that value is what
     * updateDevice receives.
     */
    private var avatarFile: File? = null

    /**
     * Registered as a field initializer so it exists before the fragment is created, which the
     * Activity Result API requires.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // A picked image is always cropped first rather than used directly as the avatar.
            openCropper(uri)
        }
    }

    /**
     * TakePicture writes into the URI passed to launch and reports only whether it succeeded.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            // imageUri was set by ChooseImageHandler just before the camera launch, and restored
            // from the saved state after a recreation, so a successful capture has a target URI.
            openCropper(imageUri!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val vb = FragmentProfileBinding.inflate(inflater)
        binding = vb
        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the destroyed view.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kept until the fragment goes, so a view recreated from the back stack can still launch.
        pickImageLauncher.unregister()
        takePictureLauncher.unregister()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera's target survives the process being killed while the camera is open.
        outState.putParcelable("imageUri", imageUri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.toolbar.setNavigationOnClickListener { AppUtils.finishFragmentHost(this) }
        // The span covers index 0 to 1, only the leading asterisk, so "*Nickname" shows a red "*"
        // and plain text after it.
        val spannable = SpannableStringBuilder("*" + getString(R.string.nickName))
        spannable.setSpan(
            (ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding!!.tvName.setText(spannable)

        // Prefills the saved name; a missing key gives null, which leaves the field empty.
        binding!!.etName.setText(
            requireContext().getSharedPreferences(
                "GPS_VER_2023_v1",
                Context.MODE_PRIVATE
            ).getString(
                "KEY_name",
                null
            )
        )

        binding!!.image.setOnClickListener {
            // The dialog's item index picks the branch: 0 is gallery, 1 is camera.
            val handler = ChooseImageHandler(this)
            val items = arrayOf(getString(R.string.from_gallery), getString(R.string.from_camera))
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_image)
                .setItems(items) { _, which -> handler(which, items[which]) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding!!.confirm.setOnClickListener {
            lifecycleScope.launch {
                val name = binding!!.etName.text.toString()
                // Trimming rejects whitespace-only input too, so "  " counts as empty and
                // refocuses the field.
                if (TextUtils.isEmpty(name.trim())) {
                    getString(R.string.input_nickname).createConfirmDialog(requireContext()) {
                        binding!!.etName.requestFocus()
                    }.show()
                    return@launch
                }
                // The loading dialog stays up for the whole update call and is cancelled once it
                // returns.
                val dialog: Dialog = LoadingDialogBuilder(requireContext()).create()
                dialog.show()
                val result: Pair<Boolean, String> = ApiProcessor.updateDevice(
                    requireContext(),
                    avatarFile,
                    name
                )
                dialog.cancel()
                // first is the success flag and second is the message shown; both branches close
                // the host when the dialog is dismissed.
                if (result.first) {
                    result.second.createConfirmDialog(requireContext()) {
                        AppUtils.finishFragmentHost(this@ProfileFragment)
                    }.show()
                    // Cleared so a later confirm sends no avatar unless a new crop result arrives.
                    avatarFile = null
                } else {
                    result.second.createConfirmDialog(requireContext()) {
                        AppUtils.finishFragmentHost(this@ProfileFragment)
                    }.show()
                }
            }
        }

        val prefs = requireContext().getSharedPreferences(
            "GPS_VER_2023_v1",
            Context.MODE_PRIVATE
        )

        // A null or empty URL skips Picasso and shows the placeholder drawable.
        val url = prefs.getString("KEY_AVATAR", null)
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url)
                .placeholder(R.drawable.no_icon) // don't show an error drawable here
                .into(binding!!.image, null)
        } else {
            binding!!.image.setImageResource(R.drawable.no_icon)
        }
    }

    internal class ChooseImageHandler constructor(private val profile: ProfileFragment) :
        (Int, String) -> Unit {
        override fun invoke(index: Int, item: String) {
            when (index) {
                0 -> {
                    profile.pickImageLauncher.launch("image/*")
                }
                1 -> {
                    // A fixed name in cacheDir, so each capture overwrites the previous one.
                    val tmpFile = File(profile.requireContext().cacheDir, "tmp.jpg")
                    // The authority packageName + ".provider" has to match a FileProvider declared
                    // for this app, or getUriForFile throws.
                    profile.imageUri = FileProvider.getUriForFile(
                        profile.requireContext(),
                        profile.requireContext().packageName + ".provider",
                        tmpFile
                    )
                    profile.takePictureLauncher.launch(profile.imageUri!!)
                }
            }
        }
    }

    /**
     * Adds the crop screen on top of this one in the parent manager's container instead of
     * replacing it, passing the URI as a string; the crop result is delivered to the "cropImage"
     * listener.
     */
    fun openCropper(uri: Uri) {
        val trans = parentFragmentManager.beginTransaction()
        val fragment = CropImageFragment()
        val args = Bundle()
        args.putString("BUNDLE_KEY_IMAGE_URI", uri.toString())
        fragment.arguments = args
        trans.add(R.id.fragmentContainer, fragment)
        trans.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target so takePictureLauncher still has a URI after the process is
        // recreated.
        imageUri = savedInstanceState?.let { BundleCompat.getParcelable(it, "imageUri", Uri::class.java) }
        // gravity-based animations for this fragment
        enterTransition = Slide(Gravity.END)
        exitTransition = Slide(Gravity.START)
        // Registered in onCreate so the result is received when the crop screen finishes; the
        // bundle's "result" entry holds the cropped file path.
        setFragmentResultListener("cropImage") { requestKey, bundle ->
            run {
                if (requestKey == "cropImage") {
                    bundle.getString("result")?.let { path ->
                        val file = File(path)
                        avatarFile = file
                        // human-readable size of the cropped file for the log
                        val size = avatarFile?.let { cropped ->
                            val length = cropped.length()
                            if (length <= 0L) {
                                "0"
                            } else {
                                val units = arrayOf("Bytes", "KB", "MB", "GB", "TB")
                                // The power of 1024 below the size; for 1,572,864 bytes log10
                                // ratio is about 2.06, giving 2.
                                val digitGroups =
                                    (Math.log10(length.toDouble()) / Math.log10(1024.0)).toInt()
                                // Only MB and larger show two decimals, so 1,572,864 bytes prints
                                // "1.5 MB" while 1,536 bytes prints "2 KB" after rounding.
                                val pattern = if (digitGroups > 1) "#,##0.##" else "#,##0"
                                DecimalFormat(pattern).format(
                                    length / Math.pow(1024.0, digitGroups.toDouble())
                                ) + " " + units[digitGroups]
                            }
                        }
                        AppLog.d(
                            "ProfileFragment",
                            "file " + size
                        )
                        // Previews the cropped file from its local path right away, before
                        // anything is uploaded.
                        binding!!.image.setImageURI(Uri.fromFile(file))
                    }
                }
            }
        }
    }

    /**
     * Writes the item into the view's android.R.id.text1 TextView and returns the same view, so
     * that id must exist in the layout.
     */
    internal object TextItemBinder : (String, View) -> View {
        override fun invoke(item: String, view: View): View {
            view.findViewById<TextView>(android.R.id.text1).text = item
            return view
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
