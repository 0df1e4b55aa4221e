package app.contract

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity

/**
 * A contract that captures an image using [MediaStore.ACTION_IMAGE_CAPTURE] with [Uri] input and
 * returns a [Boolean] telling whether the capture activity finished with an OK result.
 */
class TakePictureContract : ActivityContract<Uri, Boolean>() {
    override fun createIntent(
        context: ComponentActivity,
        input: Uri
    ): Intent {
        // The capture activity writes the image to the given Uri, so the caller supplies a
        // writable location.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Uri
    ): SyncResult<Boolean>? {
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Only the result code is checked. The picture is read back from the input Uri, not from
        // the returned intent.
        return resultCode == Activity.RESULT_OK
    }
}
