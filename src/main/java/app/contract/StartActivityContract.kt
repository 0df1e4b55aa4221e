package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

/**
 * A contract that launches the given [Intent] as it is.
 * <p>
 * The input is an [Intent]
 * The output is an [ActivityResult] holding the result code and the returned intent.
 */
class StartActivityContract : ActivityContract<Intent, ActivityResult>() {
    override fun createIntent(
        context: ComponentActivity,
        input: Intent
    ): Intent {
        // The intent is launched unchanged, so the caller's extras and flags are kept.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code is passed through without checking for RESULT_OK.
        return ActivityResult(resultCode, intent)
    }
}
