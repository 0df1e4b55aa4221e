package app.contract

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity

/**
 * A contract for receiving content from the system.
 *
 * See [Intent.ACTION_GET_CONTENT] documentation for an overview of how this contract works.
 */
class GetContentContract : ActivityContract<String, Uri?>() {

    override fun createIntent(
        context: ComponentActivity,
        input: String
    ) = Intent(Intent.ACTION_GET_CONTENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType(input)

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: String
    ): SyncResult<Uri?>? = null

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A cancelled or failed pick and a missing intent both give null.
        return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
    }
}
