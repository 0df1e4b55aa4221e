/*
 * Gets one device location. It checks that either location permission is granted, then answers
 * with the newest cached fix across enabled providers. Only if there is no cached fix does it ask
 * the first active provider for a single update.
 */
package permission

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * One location fix through the platform LocationManager. The callback gets null when no location
 * permission is granted or no provider is enabled.
 */
object PermissionHelper {
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun requestLocation(context: Context, callback: (Location?) -> Unit) {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            callback(null)
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // The newest cached fix answers at once; otherwise one fresh update is asked for.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            callback(last)
            return
        }
        // The passive provider is skipped because it produces no fix of its own; it only relays
        // fixes that other requests cause.
        val provider = providers.firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
        if (provider == null) {
            callback(null)
            return
        }
        // On this path the callback runs later, on the main looper, once the provider delivers a
        // fix. On every earlier return it runs synchronously on the calling thread.
        manager.requestSingleUpdate(provider, LocationListener { callback(it) }, Looper.getMainLooper())
    }
}
