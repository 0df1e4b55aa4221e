/*
 * Requests a set of Android runtime permissions and turns the answer into a map from permission
 * name to granted flag. A caller first tries getSynchronousResult, which answers without launching
 * anything when every permission is already held. Otherwise createIntent packs the names into a
 * request-permissions intent, and parseResult later pairs the names in the result intent with
 * their grant codes.
 */
package app.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity

/**
 * A contract that requests several permissions at once and reports for each
 * permission whether it was granted.
 */
class RequestPermissionsContract : ActivityContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(
        context: ComponentActivity,
        input: Array<String>
    ): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra(
                "androidx.activity.result.contract.extra.PERMISSIONS",
                input
            )
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): SyncResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once, so no activity is started when there is
        // nothing to ask.
        if (input.isEmpty()) {
            return SyncResult(emptyMap())
        }
        // The loop stops at the first permission not held; one missing permission sends the whole
        // array through the launched activity.
        var allGranted = true
        for (permission in input) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            // For example, "CAMERA" and "RECORD_AUDIO" both held give {CAMERA=true,
            // RECORD_AUDIO=true}.
            val permissionsMap = input.associateWith { true }
            return SyncResult(permissionsMap)
        }
        // Null tells the caller that the activity must be launched.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed result reports no permissions at all rather than marking them
        // denied.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }
        if (intent == null) {
            return emptyMap()
        }
        //get list of permission store in intent
        val permissionStrings = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS"
        )
        //get grantage result code
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )
        //检查参数
        if (grantResults == null || permissionStrings == null) return emptyMap()
        //如果请求结果权限grant result不为null 则根据grant result格式化Resultcode
        val grantStates = grantResults.map {
            it == PackageManager.PERMISSION_GRANTED
        }
        // zip stops at the shorter list, so names without a matching grant code are dropped, and a
        // duplicate name keeps its last state; names [A, B] with results [0, -1] give {A=true,
        // B=false}.
        return permissionStrings.toList().zip(grantStates).toMap()
    }
}
