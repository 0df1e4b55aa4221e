/*
 * Shows an input dialog with an optional title and message, a text field, and cancel and confirm
 * buttons. The public fields are read only in onViewCreated, so set them before the dialog is
 * shown. Confirm reads the typed text and passes it to onConfirm, then dismisses. Cancel just
 * dismisses. On any dismissal the soft keyboard is hidden from the text field's window.
 */
package app.profile

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import gps.godmaps.tw.databinding.DialogInputBinding
import gps.godmaps.tw.R
import kotlinx.coroutines.launch

class InputDialogFragment : DialogFragment() {

    @JvmField
    var title: String? = null

    @JvmField
    var message: String? = null

    @JvmField
    var hint: String? = null

    @JvmField
    var initialText: String? = null

    private var binding: DialogInputBinding? = null

    /**
     * Suspending callback for the confirmed text. The dialog stays open until it returns. When
     * null, confirm only dismisses.
     */
    @JvmField
    var onConfirm: (suspend (String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInputBinding.inflate(inflater, null, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null or empty title removes the row with GONE, so no blank space is left. The message
        // below follows the same rule.
        if (title.isNullOrEmpty()) {
            binding!!.title.visibility = View.GONE
        } else {
            binding!!.title.visibility = View.VISIBLE
            binding!!.title.text = title
        }
        binding!!.editText.setHint(hint)
        binding!!.editText.setText(initialText)
        if (message.isNullOrEmpty()) {
            binding!!.message.visibility = View.GONE
        } else {
            binding!!.message.visibility = View.VISIBLE
            binding!!.message.text = message
        }
        binding!!.cancel.setOnClickListener {
            dismiss()
        }
        binding!!.confirm.text = getString(R.string.confirm)
        binding!!.confirm.setOnClickListener {
            // Launched in the fragment's lifecycle scope so the suspend callback can run here.
            // dismiss comes only after onConfirm finishes.
            lifecycle.coroutineScope.launch {
                val text = binding!!.editText.text.toString()
                onConfirm?.invoke(text)
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 隐藏软键盘
        val context = requireContext()
        binding!!.editText.apply {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(windowToken, 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the platform title bar, so only the layout's own title view shows a
        // title.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.input_dialog_style)
    }


    companion object {
        const val DEFAULT_INT = 0
    }

}
