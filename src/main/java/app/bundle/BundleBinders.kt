/*
 * Exposes Bundle.putBinder as a static helper callable from Java.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

object BundleBinders {

    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }
}
