package util

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences file. */
fun sharedPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)

/** A map-layer switch; unset, it has the default MapMarkerHelper draws with (these three are off). */
fun getFlag(context: Context, key: String): Boolean =
    sharedPreferences(context).getBoolean(key, key !in arrayOf("nativeTraffic", "nativeHeatmap", "nativeBuilding"))
