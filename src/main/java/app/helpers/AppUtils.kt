/*
 * Holds stateless helpers shared across the app. JSON parsers turn server objects into Message,
 * MixData, TimeLatLng and colour values. A family of Parcel writers emits id-tagged fields. Check
 * functions throw with formatted messages, and further helpers build Bundles and handle
 * RecyclerView scrolling, fragment back stacks and opening links. Variable-length Parcel fields
 * follow one protocol: beginHeader reserves a length slot, the payload is written, and
 * finishHeader seeks back to fill in the byte count, so the two calls must be paired on the same
 * Parcel. addToBackStack names each entry by the fragment's hash code, and finishFragmentHost
 * compares against that same name to decide between finishing the activity and popping the stack.
 */
package app.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.util.SizeF
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.MediaTypes
import com.google.android.gms.maps.model.LatLng
import com.airbnb.lottie.parser.moshi.JsonReader
import com.google.android.material.shape.ShapePath
import gps.godmaps.tw.R
import logging.AppLog
import mapmodel.Message
import mapmodel.MixData
import mapmodel.Role
import mapmodel.TimeLatLng
import org.json.JSONArray
import org.json.JSONObject
import app.startup.BackExitFragment
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.io.Serializable
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

object AppUtils {


    /**
     * All four names refer to the same singleton object, so they are interchangeable and compare
     * identical.
     */
    val HELPER = AppUtils
    val DEFAULT_INSTANCE = AppUtils
    val EMPTY_INSTANCE = AppUtils
    val SHARED_INSTANCE = AppUtils

    /**
     * Styled-attribute arrays are read back by position, so each entry's index here is the index
     * used to read it; reordering entries changes which attribute each index reads.
     */
    val DRAWABLE_ATTRS = intArrayOf(android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding, android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration)

    val ITEM_ATTRS = intArrayOf(android.R.attr.id, android.R.attr.drawable)

    val TRANSITION_ATTRS = intArrayOf(android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible)

    val MAP_ATTRS = intArrayOf(R.attr.ambientEnabled, R.attr.backgroundColor, R.attr.cameraBearing, R.attr.cameraMaxZoomPreference, R.attr.cameraMinZoomPreference, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.latLngBoundsNorthEastLatitude, R.attr.latLngBoundsNorthEastLongitude, R.attr.latLngBoundsSouthWestLatitude, R.attr.latLngBoundsSouthWestLongitude, R.attr.liteMode, R.attr.mapId, R.attr.mapType, R.attr.uiCompass, R.attr.uiMapToolbar, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiScrollGesturesDuringRotateOrZoom, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop)

    val RESERVED_EVENT_NAMES = arrayOf("firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id")

    /**
     * User properties reserved for app use.
     */
    val RESERVED_PARAM_NAMES = arrayOf("_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid")
    val ROUNDED_IMAGE_ATTRS = intArrayOf(android.R.attr.scaleType, R.attr.riv_border_color, R.attr.riv_border_width,R.attr.riv_corner_radius, R.attr.riv_corner_radius_bottom_left, R.attr.riv_corner_radius_bottom_right, R.attr.riv_corner_radius_top_left, R.attr.riv_corner_radius_top_right, R.attr.riv_mutate_background, R.attr.riv_oval, R.attr.riv_tile_mode, R.attr.riv_tile_mode_x, R.attr.riv_tile_mode_y)

    /**
     * Returns null only when the key is absent, unlike JSONObject.optString, which returns an
     * empty string; getString still throws JSONException if the stored value cannot be read as a
     * string.
     */
    fun optString(json : JSONObject, key : String) : String? {
        return if (json.has(key)) json.getString(key) else null
    }

    /**
     * Does nothing when there is no adapter or it is empty; with 10 items it smooth-scrolls to
     * position 9.
     */
    fun scrollToLast(view : RecyclerView) {
        val adapter = view.adapter
        adapter?.apply {
            if (itemCount!=0)
                view.smoothScrollToPosition(itemCount - 1)
        }
    }


    /**
     * The stored colour has no leading '#', so one is prepended: "FF0000" becomes "#FF0000". A
     * missing key throws JSONException and a malformed value throws IllegalArgumentException from
     * Color.parseColor.
     */
    fun parseColor(o: JSONObject): Int {
        return Color.parseColor("#${o.getString("color")}")
    }

    /**
     * Keys i, u, n, t, h and c are required and throw JSONException when missing. The key d may be
     * absent and then gives a null distance.
     */
    fun parseMessage(o: JSONObject): Message {
        val id = o.getInt("i")
        val deviceId = o.getInt("u")
        val userName = o.getString("n")
        val text = o.getString("t")
        val isHidden = o.getBoolean("h")
        val time = o.getLong("c")
        val distance = if (o.has("d")) o.getDouble("d") else null
        // JSONObject.optString yields an empty string, not null, when the key a is absent.
        val thumb = o.optString("a")

        var role : Role? = null
        // The role is built only when r holds a nested object, from that object's own i and t
        // keys; otherwise it stays null.
        val r = o.optJSONObject("r")
        if (r!=null) {
            role = Role(r.getString("i"), r.getString("t"))
        }

        return Message(id, deviceId, userName, text, isHidden, time, distance, thumb, role)
    }

    /**
     * Any exception, including a missing title or type, is logged and turned into a null result
     * instead of propagating.
     */
    fun parseMedia(o : JSONObject) : MixData? {
        return try {
            val title = o.getString("title")
            val type = MediaTypes.fromName(o.getString("type"))
            val subtitle = optString(o, "subtitle")
            val avatar = optString(o, "avatar")
            val icon = optString(o, "icon")
            val url = optString(o,  "url")
            val vid = optString(o,  "vid")
            val fbid = optString(o, "fbid")
            // An absent videos key leaves the list null rather than empty. Each child is parsed
            // recursively, and a child that fails is dropped while its siblings and the parent are
            // kept.
            val videos = o.optJSONArray("videos")?.run {
                val array = ArrayList<MixData>()
                for (i in 0 until length()) {
                    parseMedia(getJSONObject(i))?.run {
                        array.add(this)
                    }
                }
                array
            }
            val ref = optString(o, "ref")
            MixData(title, type, subtitle, avatar, icon, url, vid, fbid, videos, ref)
        }catch (e : Exception){
            AppLog.e(e)
            null
        }
    }

    /**
     * Unlike parseMedia there is no catch here, so one element missing a or n makes the whole call
     * throw JSONException.
     */
    fun parseLatLngs(list : JSONArray) : ArrayList<TimeLatLng> {
        val array = ArrayList<TimeLatLng>()
        for (i in 0 until list.length()) {
            val o = list.getJSONObject(i)
            // Key a supplies the latitude and n the longitude, in LatLng's constructor order; t is
            // optional and gives a null time when absent.
            val marker = TimeLatLng(
                LatLng(o.getDouble("a"),
                    o.getDouble("n")),
                if (o.has("t")) o.getLong("t") else null)
            array.add(marker)
        }
        return array
    }

    /**
     * Fixed-size fields write one header int (the field id combined with a constant) followed by
     * the value, with no length slot.
     */
    fun writeBoolean(dest: Parcel, out: Int, v: Boolean) {
        dest.writeInt(out or 0x00040000)
        dest.writeInt(if (v) 1 else 0)
    }

    /**
     * A null bundle writes nothing at all, so the field is absent from the Parcel rather than
     * marked as null; the same holds for every nullable writer below.
     */
    fun writeBundle(dest: Parcel, out: Int, v: Bundle?) {
        if (v == null) return
        val start = beginHeader(dest, out)
        dest.writeBundle(v)
        finishHeader(dest, start)
    }

    fun writeByte(dest: Parcel, out: Int, v: Byte) {
        dest.writeInt(out or 0x00040000)
        dest.writeInt(v.toInt())
    }


    fun writeFloat(dest: Parcel, out: Int, v: Float) {
        dest.writeInt(out or 0x00040000)
        dest.writeFloat(v)
    }


    /**
     * A null value writes no header, so a reader sees the field as missing rather than as an
     * explicit null.
     */
    fun writeFloatObject(dest: Parcel, out: Int, v: Float?) {
        if (v == null) return
        dest.writeInt(out or 0x00040000)
        dest.writeFloat(v)
    }


    fun writeBinder(dest: Parcel, out: Int, b: IBinder?) {
        if (b == null) return
        val start = beginHeader(dest, out)
        dest.writeStrongBinder(b)
        finishHeader(dest, start)
    }

    /**
     * Uses the same header constant as the Boolean, Byte and Float writers; writeLong uses a
     * different one.
     */
    fun writeInt(dest: Parcel, out: Int, v: Int) {
        dest.writeInt(out or 0x00040000)
        dest.writeInt(v)
    }

    fun writeLong(dest: Parcel, out: Int, v: Long) {
        dest.writeInt(out or 0x00080000)
        dest.writeLong(v)
    }

    /**
     * The payload length is patched in afterwards by finishHeader, so Parcelables of any size can
     * be written.
     */
    fun writeParcelable(dest: Parcel, out: Int, p: Parcelable?, flags: Int) {
        if (p == null) return
        val start = beginHeader(dest, out)
        p.writeToParcel(dest, flags)
        finishHeader(dest, start)
    }

    fun writeString(dest: Parcel, out: Int, v: String?) {
        if (v == null) return
        val start = beginHeader(dest, out)
        dest.writeString(v)
        finishHeader(dest, start)
    }

    /**
     * Layout inside the header: the element count, then for each slot either 0 for null or a
     * length-prefixed entry from writeParcelableEntry.
     */
    fun writeParcelableArray(dest: Parcel, out: Int, v: Array<Parcelable?>?, flags: Int) {
        if (v == null) return
        val start = beginHeader(dest, out)
        val n = v.size
        dest.writeInt(n)
        for (i in 0 until n) {
            val p = v[i]
            if (p == null) {
                dest.writeInt(0)
            } else {
                writeParcelableEntry(dest, p, flags)
            }
        }
        finishHeader(dest, start)
    }

    /**
     * Each element is cast to Parcelable, so a non-null element of another type throws
     * ClassCastException part-way through writing. Entries are always written with flags 0.
     */
    fun writeParcelableList(dest: Parcel, out: Int, v: List<*>?) {
        if (v == null) return
        val start = beginHeader(dest, out)
        val n = v.size
        dest.writeInt(n)
        for (i in 0 until n) {
            val p = v[i] as Parcelable?
            if (p == null) {
                dest.writeInt(0)
            } else {
                writeParcelableEntry(dest, p, 0)
            }
        }
        finishHeader(dest, start)
    }

    /**
     * Writes the id with all upper bits set, then a placeholder 0, and returns the position just
     * after the placeholder. That position is the start value that finishHeader needs.
     */
    fun beginHeader(dest: Parcel, id: Int): Int {
        dest.writeInt(id or -0x10000)
        dest.writeInt(0)
        return dest.dataPosition()
    }

    /**
     * A missing key or a null value gives defaultValue. A present value of the wrong class throws,
     * for example an Integer stored where Long.class is expected.
     */
    fun getValidated(
        value: Bundle, key: String, expectedClass: Class<*>,
        defaultValue: Any?
    ): Any? {
        val obj = value[key] ?: return defaultValue
        if (!expectedClass.isAssignableFrom(obj.javaClass)) {
            throw java.lang.IllegalStateException(
                String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key,
                    expectedClass.canonicalName,
                    obj.javaClass.canonicalName
                )
            )
        }
        return obj
    }

    /**
     * Printable ASCII from 32 to 126 is copied as is, and the usual control characters, quotes and
     * backslash get two-character escapes. Any other byte becomes a three-digit octal escape,
     * computed from the signed value. For -1 (0xFF) the digits are (x ushr 6 and 3)=3, (x ushr 3
     * and 7)=7 and (x and 7)=7, giving \377; for -128 the result is \200.
     */
    fun escapeBytes(bytes_: ByteArray): String {
        val builder =
            StringBuilder(bytes_.size)
        for (i in 0 until bytes_.size) {
            val b = bytes_[i]
            when (b.toInt()) {
                7 -> builder.append("\\a")
                8 -> builder.append("\\b")
                9 -> builder.append("\\t")
                10 -> builder.append("\\n")
                11 -> builder.append("\\v")
                12 -> builder.append("\\f")
                13 -> builder.append("\\r")
                39 -> builder.append("\\'")
                34 -> builder.append("\\\"")
                92 -> builder.append("\\\\")
                else -> if (b >= 32 && b <= 126) {
                    builder.append(b.toChar())
                } else {
                    builder.append('\\')
                    builder.append((48 + (b.toInt() ushr 6 and 3)).toChar())
                    builder.append((48 + (b.toInt() ushr 3 and 7)).toChar())
                    builder.append((48 + (b.toInt() and 7)).toChar())
                }
            }
        }
        return builder.toString()
    }

    /**
     * Valid indexes are 0 until size. Index 3 with size 3 throws "index (3) must be less than size
     * (3)". A non-negative index with a negative size throws IllegalArgumentException while the
     * message is being built.
     */
    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException(
                if (index <0) {
                    String.format("%s (%s) must not be negative", "index", index)
                } else if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                } else {
                    String.format(
                        "%s (%s) must be less than size (%s)", "index", index, size
                    )
                }
            )
        }
    }

    /**
     * Unlike checkElementIndex, index == size is accepted, so 3 passes for size 3 while 4 fails
     * with "index (4) must not be greater than size (3)".
     */
    fun checkIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badIndexMessage(index, size, "index"))
        }
    }

    /**
     * Everything is stored under the single key "value". Only Double and Long keep their type, so
     * an Int 5 or a Float is stored as the string "5" or its text form.
     */
    fun putValue(bundle: Bundle, value: Any) {
        when (value) {
            is Double -> {
                bundle.putDouble("value", value)
            }
            is Long -> {
                bundle.putLong("value", value)
            }
            else -> {
                bundle.putString("value", value.toString())
            }
        }
    }

    /**
     * start points just past the placeholder written by beginHeader, so start - 4 is the
     * placeholder slot. With start 8 and end 28, the value 20 is written at position 4 and the
     * position returns to 28 for the next field.
     */
    fun finishHeader(dest: Parcel, start: Int) {
        val end = dest.dataPosition()
        dest.setDataPosition(start - 4)
        dest.writeInt(end - start)
        dest.setDataPosition(end)
    }

    /**
     * Accepts 0 <= start <= end <= size. The message reports the first bad value in that order.
     * With start 2, end 1 and size 5, it reads "end index (1) must not be less than start index
     * (2)".
     */
    fun checkRangeBounds(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start < 0 || start > size) {
                    badIndexMessage(
                        start,
                        size,
                        "start index"
                    )
                } else if (end < 0 || end > size) {
                    badIndexMessage(
                        end,
                        size,
                        "end index"
                    )
                } else {
                    String.format(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start
                    )
                }
            )
        }
    }

    /**
     * Builds a message rather than throwing one, except that a non-negative index with a negative
     * size throws IllegalArgumentException directly.
     */
    fun badIndexMessage(index: Int, size: Int, desc: String): String {
        return if (index < 0) {
            String.format("%s (%s) must not be negative", desc, index)
        } else if (size < 0) {
            throw IllegalArgumentException(
                "negative size: $size"
            )
        } else {
            String.format(
                "%s (%s) must not be greater than size (%s)",
                desc,
                index,
                size
            )
        }
    }

    /**
     * The leading int is first written as 1 and then overwritten with the number of bytes the
     * Parcelable wrote. An entry that writes 12 bytes leaves 12 in that slot. The position is
     * restored to the end so the next entry follows directly.
     */
    fun writeParcelableEntry(dest: Parcel, parcelable: Parcelable, parcelableFlags: Int) {
        val start = dest.dataPosition()
        dest.writeInt(1)
        val after1 = dest.dataPosition()
        parcelable.writeToParcel(dest, parcelableFlags)
        val after2 = dest.dataPosition()
        dest.setDataPosition(start)
        dest.writeInt(after2 - after1)
        dest.setDataPosition(after2)
    }

    /**
     * Compares the signed byte value, so every byte from 0 to 127 returns true and any byte at or
     * below -65 returns false.
     */
    fun isUtf8Boundary(b: Byte): Boolean {
        return b > -65
    }

    @JvmStatic
    fun addToBackStack(transaction : FragmentTransaction, fragment : BackExitFragment) {
        // The hash-code name is what finishFragmentHost compares against, so both must derive the
        // name the same way.
        val name = fragment.hashCode().toString()
        transaction.apply {
            // Throws before anything is changed when adding to the back stack is not allowed.
            if (!isAddToBackStackAllowed) {
                throw IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.")
            }
            addToBackStack(name)
        }
    }

    /**
     * Throwable.addSuppressed throws IllegalArgumentException when given itself, so
     * self-suppression is skipped.
     */
    fun addSuppressed(to : Throwable, exception : Throwable) {
        if (to !== exception) {
            to.addSuppressed(exception)
        }
    }

    /**
     * The 5000 ms timeout keeps the upstream Flow collected for five seconds after the last
     * observer goes inactive, so brief configuration changes do not restart it. The cast only
     * drops nullability, and null emissions still reach observers.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> toLiveData(source : Flow<T?>, context : CoroutineContext) : LiveData<T> {
        return source.asLiveData(context, 5000) as LiveData<T>
    }

    /**
     * Anonymous classes have an empty simple name, so the part of the full name after the last dot
     * is used instead, for example Foo$1 from app.helpers.Foo$1. The output is the name, '{' and
     * the hex identity hash, with no closing brace.
     */
    fun appendObjectIdentity(viewModel : Any?, sb: StringBuilder) {
        if (viewModel == null) {
            sb.append("null")
        } else {
            var name = viewModel.javaClass.getSimpleName()
            if (name.isEmpty()) {
                name = viewModel.javaClass.getName()
                val lastDot : Int = name.lastIndexOf('.')
                if (lastDot > 0) {
                    name = name.substring(lastDot + 1)
                }
            }
            sb.append(name)
                .append('{')
                .append(Integer.toHexString(System.identityHashCode(viewModel)))
        }
    }


    /**
     * Creates a new {@link Bundle} from the specified {@code pairs} mapping.
     */
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
        // The capacity is only a sizing hint. A repeated key overwrites the earlier value, because
        // later puts replace earlier ones.
        val bundle = Bundle(pairs.size)
        for (i in pairs.indices) {

            val key : String   = pairs[i].first
            // Branch order decides the storage type. Bundle is checked before Parcelable because
            // it is itself Parcelable, and a String is caught by CharSequence, so it is stored
            // with putCharSequence.
            when (val value = pairs[i].second) {
                null -> bundle.putString(key, null) // Any nullable type will suffice.

                // Scalars
                is Boolean -> bundle.putBoolean(key, value)
                is Byte -> bundle.putByte(key, value)
                is Char -> bundle.putChar(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Short -> bundle.putShort(key, value)

                // References
                is Bundle -> bundle.putBundle(key, value)
                is CharSequence -> bundle.putCharSequence(key, value)
                is Parcelable -> bundle.putParcelable(key, value)

                // Scalar arrays
                is BooleanArray -> bundle.putBooleanArray(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                is CharArray -> bundle.putCharArray(key, value)
                is DoubleArray -> bundle.putDoubleArray(key, value)
                is FloatArray -> bundle.putFloatArray(key, value)
                is IntArray -> bundle.putIntArray(key, value)
                is LongArray -> bundle.putLongArray(key, value)
                is ShortArray -> bundle.putShortArray(key, value)

                // Reference arrays
                is Array<*> -> {
                    // The array's runtime component type, not its contents, picks the method.
                    // String is tested before CharSequence, and any other Serializable component
                    // type stores the whole array as one Serializable.
                    val valueType = value::class.java.componentType!!
                    when {
                        Parcelable::class.java.isAssignableFrom(valueType) -> {
                            @Suppress("UNCHECKED_CAST")
                            bundle.putParcelableArray(key, value as Array<Parcelable>)
                        }
                        String::class.java.isAssignableFrom(valueType) -> {
                            @Suppress("UNCHECKED_CAST")
                            bundle.putStringArray(key, value as Array<String>)
                        }
                        CharSequence::class.java.isAssignableFrom(valueType) -> {
                            @Suppress("UNCHECKED_CAST")
                            bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                        }
                        Serializable::class.java.isAssignableFrom(valueType) -> {
                            bundle.putSerializable(key, value as Serializable)
                        }
                        else -> {
                            val valueTypeCanonicalName = valueType.canonicalName
                            throw IllegalArgumentException("Illegal value array type " + valueTypeCanonicalName +
                                    " for key \"" + key + "\"")
                        }
                    }
                }

                is Serializable -> bundle.putSerializable(key, value)
                is IBinder -> bundle.putBinder(key, value)

                is Size -> bundle.putSize(key, value)
                is SizeF -> bundle.putSizeF(key, value)

                else -> {
                    // Reached for values matching none of the branches above; the exception names
                    // the value's class and the key.
                    val valueType = value::class.java.getCanonicalName()
                    throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")

                }
            }
        }
        return bundle
    }

    /**
     * Returns the exception the caller should eventually throw, or null. If the handler succeeds,
     * the pending exception passes through unchanged. If it throws while an unrelated exception is
     * pending, the new throwable is attached to the pending one as suppressed.
     */
    fun callUndeliveredHandler(onUndeliveredElement : (Any?) -> Unit, element: Any?, undeliveredException : RuntimeException?) : RuntimeException? =
        try {
            onUndeliveredElement(element)
            undeliveredException // if handler does not throw any exception
        } catch (ex: Throwable) {
            // a new exception is reported unless a different one was already pending
            undeliveredException.let{
                // A new RuntimeException is created when nothing is pending, or when the pending one
                // was caused by this same throwable. Otherwise ex is attached to the pending exception
                // and that exception is returned.
                if (it == null || it.cause === ex) RuntimeException(
                    "Exception in undelivered element handler for $element",
                    ex
                )
                else {
                    addSuppressed(it, ex)
                    it
                }
            }
        }


    fun checkArgument(str: String, z: Boolean) {
        if (!z) {
            throw IllegalArgumentException(str)
        }
    }

    /**
     * Throws with no message, so the stack trace is the only hint of which value failed.
     */
    fun checkNonNegative(n: Int) {
        if (n < 0) {
            throw IllegalArgumentException()
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param arg the object reference to check for nullity
     * @throws NullPointerException if {@code arg} is null
     */
    fun checkNotNull(arg : Any?, errorMessage: String) {
        if (arg == null) {
            throw NullPointerException(errorMessage)
        }
    }


     /**
      * message is a format string with requestId as its only argument. A null message throws
      * NullPointerException from the !! operator.
      */
     fun logDebug(
        requestId: Any?,
        javaClass : String?,
        message: String?
    ) {
        Log.d(getLogTag(javaClass), String.format(message!!, requestId))
    }



    /**
     * Every tag shares one prefix: "Uploader" gives "TransportRuntime.Uploader", and a null name
     * gives "TransportRuntime.null".
     */
    fun getLogTag(name: String?): String {
        return "TransportRuntime.$name"
    }



    suspend fun <E> consumeChannel(collector: FlowCollector<E>, channel : ReceiveChannel<E>, consume : Boolean) {
        // a throwing collector is rejected before anything is received
        if (collector.javaClass.name == "kotlinx.coroutines.flow.ThrowingCollector") throw NullPointerException()
        // Records the failure so the finally block can cancel the channel with it.
        var cause: Throwable? = null
        try {
            while (true) {
                // receiveCatching never throws on close. A closed result with a cause rethrows
                // that cause, a closed result without one ends the loop normally, and every other
                // result is emitted.
                val result = channel.receiveCatching()
                if (result.isClosed) {
                    result.exceptionOrNull()?.let { throw it }
                    break
                }
                if (result.isFailure) {
                    throw IllegalStateException("Trying to call 'getOrThrow' on a failed channel result: $result")
                }
                collector.emit(result.getOrThrow())
            }
        } catch (e: Throwable) {
            cause = e
            throw e
        } finally {
            if (consume)
                // When consume is true, the channel is cancelled with null on normal completion,
                // a CancellationException as is, or any other failure wrapped in a
                // CancellationException with the original as cause. The original is still
                // rethrown.
                channel.cancel(cause?.let {
                    it as? CancellationException
                        ?: CancellationException("Channel was consumed, consumer had failed").also { failure ->
                            failure.initCause(it)
                        }
                })
        }
    }

    @JvmStatic
    fun finishFragmentHost(fragment : Fragment) {
        // The host activity finishes when the back stack is empty or starts with this
        // fragment's entry (named by addToBackStack). Otherwise the back stack is popped.
        if (fragment.parentFragmentManager.backStackEntryCount <= 0 || fragment.parentFragmentManager.getBackStackEntryAt(0).name == fragment.hashCode().toString())
            fragment.activity?.finish()
        else
            fragment.parentFragmentManager.popBackStack()
    }

    /**
     * getJSONObject throws JSONException when an element is not an object, which stops the
     * iteration at that element.
     */
    fun forEachJson(array: JSONArray, action: (JSONObject) -> Unit){
        for (i in 0 until array.length()) {
            action(array.getJSONObject(i))
        }
    }

    /**
     * Always throws NullPointerException, whatever the arguments.
     */
    fun unsupportedDraw(angle: Float, interpolation: Float, shapePath : ShapePath) {
        throw NullPointerException()
    }

    /**
     * Unknown names are logged and give 0, while null gives 0 without logging, so callers must
     * treat 0 as no icon. "scattered-clouds" and "broken-clouds" share one drawable.
     */
    fun iconResForName(icon: String?): Int {
        when(icon){
            "01-admin" ->return R.drawable.ic_role_admin
            "02-editor" ->return R.drawable.ic_role_editor
            "03-gpser" ->return R.drawable.ic_role_gpser
            "mist" ->return R.drawable.ic_weather_mist
            "few-clouds"->return R.drawable.ic_weather_few_clouds
            "scattered-clouds"->return R.drawable.ic_weather_clouds
            "thunderstorm"->return R.drawable.ic_weather_thunderstorm
            "rain"->return R.drawable.ic_weather_rain
            "clear-sky"->return R.drawable.ic_weather_clear_sky
            "broken-clouds" ->return R.drawable.ic_weather_clouds
            "shower-rain" ->return R.drawable.ic_weather_shower_rain
            "snow"->return R.drawable.ic_weather_snow
            null -> return 0


        }
        AppLog.d("IconUtl", "no mapping $icon ")
        return 0
    }

    /**
     * Returns true only when the adapter has items, the layout manager is a LinearLayoutManager
     * and the last item is not the last one visible. With 10 items and position 6 last visible,
     * the result is true. Nothing being laid out also gives true, because the lookup then returns
     * -1.
     */
    fun canScrollBelowLast(mRecyclerView: RecyclerView) : Boolean{
        val adapter = mRecyclerView.adapter
        val count = adapter?.itemCount ?: 0
        return if (count!=0){
            val layoutManager = mRecyclerView.layoutManager
            (layoutManager is LinearLayoutManager) && layoutManager.findLastVisibleItemPosition() != count-1
        }else
            false
    }

    /**
     * An empty fbId returns silently, and type 0 throws NullPointerException before any link is
     * built.
     */
    fun openFacebookLink(context: Context, fbType: Int, fbId: String, url: String?) {
        if (TextUtils.isEmpty(fbId)) return

        if (fbType == 0) throw NullPointerException()

        var link : String? = null
        // fbType 1 gives a profile link and 2 a page link. Any other non-zero type throws
        // NoWhenBranchMatchedException.
        when(fbType - 1){
            0-> link = "fb://profile/"
            1-> link = "fb://page/"
            else -> throw NoWhenBranchMatchedException()
        }
        link += fbId
        link = link!!.lowercase(Locale.getDefault())

        // openCustomTab already catches a failed custom-tab launch and retries with a plain VIEW
        // intent, so this catch sees only failures of that retry.
        try {
            AppLog.d("openLink",link)
            openCustomTab(context, link)
        } catch (e: ActivityNotFoundException) {
            if (!TextUtils.isEmpty(url))
                try {
                    openCustomTab(context, url!!)
                } catch (e1: ActivityNotFoundException) {
                    AppLog.e(e1)
                }
            else if (fbType==1) {
                link = link.replace("fb://profile/", "https://www.facebook.com/")
                try {
                    openCustomTab(context, link)
                } catch (e2: ActivityNotFoundException) {
                    AppLog.e(e2)
                }
            }else if (fbType==2) {
                link = link.replace("fb://page/", "https://www.facebook.com/")
                try {
                    openCustomTab(context, link)
                } catch (e2: ActivityNotFoundException) {
                    AppLog.e(e2)
                }
            }
        }
    }

    /**
     * An ActivityNotFoundException from the VIEW intent is not caught here and reaches the caller.
     */
    fun openCustomTab(context: Context, url: String) {
        try{
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }catch (e : ActivityNotFoundException){
            // falls back to a plain VIEW intent
            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
        }
    }

    /**
     * Ignores its argument and always returns null.
     */
    fun h(parameter: Any?): Any? {
          return null
    }

    /**
     * A lookup failure still surfaces as UnknownHostException from getAllByName. Only a
     * NullPointerException from the lookup is converted, with the original kept as its cause.
     */
    fun lookupAll(hostname: String): List<InetAddress> {
        try {
            val addresses : Array<InetAddress> = InetAddress.getAllByName(hostname)
            return when (addresses.size) {
                0 -> emptyList()
                1 -> listOf(addresses[0])
                else -> addresses.toMutableList()
            }

        } catch (e: NullPointerException ) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }

    /**
     * Accepts either a JSON array or bare numbers at the current position. Three numbers are
     * required and a fourth, alpha, is optional. The scale argument is not applied to the result.
     */
    fun parseJsonColor(parser: JsonReader, scale: Float): Any? {
        val isArray = parser.peek() == JsonReader.Token.BEGIN_ARRAY
        if (isArray) parser.beginArray()
        var r: Double = parser.nextDouble()
        var g: Double = parser.nextDouble()
        var b: Double = parser.nextDouble()
        var a = 1.0

        // The fourth component is read only when a number follows; otherwise alpha keeps 1.0.
        if (parser.peek() == JsonReader.Token.NUMBER) {
            a = parser.nextDouble()
        }

        if (isArray) parser.endArray()

        // When r, g and b are all at most 1.0, they are taken as fractions and multiplied by 255;
        // alpha is scaled only if it is also at most 1.0. For [1, 0.5, 0, 1] the result is
        // argb(255, 255, 127, 0), because toInt truncates 127.5.
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0
            g *= 255.0
            b *= 255.0

            if (a <= 1.0) {
                a *= 255.0
            }
        }
        return Color.argb(a.toInt(),r.toInt(),g.toInt(), b.toInt())
    }

    /**
     * Wall-clock time, which can jump when the device clock is changed.
     */
    fun currentTimeMillis() : Long = System.currentTimeMillis()
    /**
     * Time since boot, which never goes backwards, so it is the one to use for measuring
     * intervals.
     */
    fun elapsedRealtime() : Long = SystemClock.elapsedRealtime()


}


// Extension forms of the AppUtils members, as their callers write them
fun JSONArray.forEachJson(action: (JSONObject) -> Unit) = AppUtils.forEachJson(this, action)
fun JSONObject.parseColor(): Int = AppUtils.parseColor(this)
/**
 * Like the member it calls, this returns null instead of throwing when the object cannot be
 * parsed.
 */
fun JSONObject.parseMedia(): MixData? = AppUtils.parseMedia(this)
/**
 * Like the member it calls, this throws on the first element missing a or n, so no partial list is
 * returned.
 */
fun JSONArray.parseLatLngs(): ArrayList<TimeLatLng> = AppUtils.parseLatLngs(this)
