/*
 * Draws a route onto a GoogleMap. The pieces are a main marker at mazuLatLng, one polyline per
 * track with sparse time labels, info labels merged into count badges when they crowd together,
 * markers for other tracks and emts points, and an optional heatmap tile overlay. Labels are made
 * by putting text into a few reused TextBubble views, rendering them to bitmaps and caching the
 * BitmapDescriptors by text. Callers set routeData and heatmapData first, then call
 * updateMazuOverlay(true) to rebuild everything, or updateMazuOverlay(false) to rebuild only the
 * zoom-dependent lines and labels when the whole-number zoom has changed. Each layer is switched
 * by a boolean in one SharedPreferences file, and forceNative forces traffic and the path layers
 * on and buildings and heatmap off.
 */
package app.map

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import camera.moveTo
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.HeatmapTileProvider
import display.dpToPx
import gps.godmaps.tw.R
import gps.godmaps.tw.databinding.MarkerGroupBinding
import gps.godmaps.tw.databinding.MarkerMazuBinding
import logging.AppLog
import mapmodel.Heatmap
import mapmodel.Path
import mapmodel.TextLatLng
import mapmodel.TimeLatLng
import ui.bubble.TextBubble
import ui.bubble.BubbleBackground
import util.formatTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow

/**
 * Owns every map object it adds for the route; only path lines, time labels and info labels are
 * tracked in lines and markers, because those are the ones rebuilt on a zoom change.
 */
class MapMarkerHelper(
    private val context: Context,
    private val map: GoogleMap,
    private val forceNative: Boolean
) {
    /**
     * Keys not in this array, such as nativePathline, nativePathinfo and nativePathtime, default
     * to true when the preference has never been written.
     */
    companion object {
        // Layers listed here are off unless the user turned them on
        private val NATIVE_LAYER_KEYS = arrayOf(
            "nativeTraffic",
            "nativeHeatmap",
            "nativeBuilding"
        )
    }

    /**
     * Holds the heatmap overlay currently added, so updateHeatmap can remove it before adding a
     * replacement.
     */
    private var heatmapOverlay: TileOverlay? = null

    /**
     * Route to draw, read by updateMazuOverlay and by applySettings to recentre the camera;
     * assigning it redraws nothing by itself.
     */
    var routeData: Path? = null
    /**
     * Heatmap points; updateHeatmap does nothing while this is null.
     */
    var heatmapData: Heatmap? = null
    /**
     * Whole-number zoom at the last rebuild; null until the first one, so the first call without
     * refresh always rebuilds.
     */
    private var lastZoom: Int? = null

    /**
     * Icon shared by every emts marker, loaded from the resource the first time an emts point is
     * drawn.
     */
    private val pointIcon = lazy {
        BitmapDescriptorFactory.fromResource(
            R.drawable.ic_marker_emergency
        )
    }

    /**
     * Shared bubble for single info labels, fixed at orientation 0 with no rotation so its anchor
     * is always bottom centre, tinted with marker_info.
     */
    private val singleMarkerView = lazy {
        val bubble = createMarkerView()
        bubble.layout.setViewRotation(0)
        bubble.orientation = 0

        val color = ContextCompat.getColor(context, R.color.marker_info)
        val drawable = bubble.backgroundDrawable
        drawable.tintColor = color
        bubble.setBubbleBackground(drawable)

        bubble.textView?.setTextAppearance(bubble.context, R.style.marker_info_textStyle)

        bubble
    }
    /**
     * Shared bubble for group badges, with no bubble background so only the inflated group view is
     * rendered.
     */
    private val groupMarkerView = lazy {
        val bubble = createMarkerView()
        bubble.layout.setViewRotation(0)
        bubble.orientation = 0
        bubble.setBubbleBackground(null)

        bubble
    }
    /**
     * Shared bubble for time labels; addPathLines sets its rotation and orientation before each
     * use, and the cache key and anchor read orientation back from it.
     */
    private val timeMarkerView = lazy {
        val bubble = createMarkerView()

        val color = ContextCompat.getColor(context, R.color.marker_time)
        val drawable = bubble.backgroundDrawable
        drawable.tintColor = color
        bubble.setBubbleBackground(drawable)

        bubble.textView?.setTextAppearance(bubble.context, R.style.marker_time_textStyle)

        bubble
    }
    /**
     * Shared bubble for other tracks; its tint and text are replaced for each track just before
     * rendering.
     */
    private val otherMarkerView = lazy {
        val bubble = createMarkerView()
        bubble.textView?.setTextAppearance(bubble.context, R.style.other_info_textStyle)

        bubble
    }

    /**
     * Polylines from addPathLines, kept so a zoom change can remove them.
     */
    private val lines = arrayListOf<Polyline>()
    /**
     * Info and time markers only; the main, other-track and emts markers are not listed, so they
     * survive a zoom-only rebuild.
     */
    private val markers = arrayListOf<Marker>()

    /**
     * Group badge icons keyed by count text such as "3"; none of these caches is emptied by
     * map.clear, so each distinct text is rendered once for the helper's lifetime.
     */
    private val groupIconCache = hashMapOf<String, BitmapDescriptor>()
    // Single info labels have their own cache, so a label reading "3" never takes a group's icon.
    private val infoIconCache = hashMapOf<String, BitmapDescriptor>()
    // Time labels are cached per orientation too, as each orientation draws the bubble rotated.
    private val timeIconCache = hashMapOf<Pair<Int, String>, BitmapDescriptor>()

    /**
     * Builds a bubble with 4dp top padding and 2dp on the sides and bottom, converted to pixels
     * for the screen density.
     */
    private fun createMarkerView(): TextBubble {
        val bubble = TextBubble(context)
        val paddingTop = context.dpToPx(4f).toInt()
        val paddingSide = context.dpToPx(2f).toInt()
        val paddingBottom = context.dpToPx(2f).toInt()
        bubble.contentView.setPadding(paddingSide, paddingTop, paddingSide, paddingBottom)

        return bubble
    }

    private fun getTimeMarkerView(): TextBubble {
        return timeMarkerView.value
    }

    /**
     * Buildings show only when forceNative is off and nativeBuilding is true; a missing preference
     * means off, since the key is in NATIVE_LAYER_KEYS.
     */
    private fun isNativeBuildingEnabled(): Boolean {
        return !forceNative &&
                context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                    "nativeBuilding",
                    !NATIVE_LAYER_KEYS.contains("nativeBuilding")
                )
    }

    /**
     * Traffic shows when forceNative is on or nativeTraffic is true; a missing preference means
     * off.
     */
    private fun isNativeTrafficEnabled(): Boolean {
        return forceNative ||
                context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                    "nativeTraffic",
                    !NATIVE_LAYER_KEYS.contains("nativeTraffic")
                )
    }

    /**
     * Pushes the preferences to the map, writing each map flag only when it differs from the
     * wanted value. A building change also recentres the camera on routeData.center when one
     * exists. It ends by rebuilding the heatmap, whose switch lives in the same preferences.
     */
    fun applySettings() {
        if (isNativeTrafficEnabled() != map.isTrafficEnabled) {
            map.isTrafficEnabled = isNativeTrafficEnabled()
        }

        if (isNativeBuildingEnabled() != map.isBuildingsEnabled) {
            map.isBuildingsEnabled = isNativeBuildingEnabled()

            if (routeData?.center != null) {
                map.moveTo(routeData?.center!!, true)
            }
        }

        updateHeatmap()
    }

    /**
     * Adds labels for infos, merging labels that sit close together at the current zoom into one
     * count badge. Shown when forceNative is on or nativePathinfo is true, which is the default; a
     * null list adds nothing.
     */
    fun addInfoMarkers(infos: ArrayList<TextLatLng>?) {
        AppLog.d("MapMarkerHelper", "setInfo $infos ")

        if (!forceNative &&
            !context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                "nativePathinfo",
                !NATIVE_LAYER_KEYS.contains("nativePathinfo")
            )
        ) {
            return
        }

        if (infos == null) {
            return
        }

        // Zoom is truncated to a whole number, so grouping changes only in whole zoom steps,
        // matching the lastZoom check in updateMazuOverlay.
        val zoom = map.cameraPosition.zoom.toInt()

        // Groups are runs of neighbouring items: from each item not yet used, later items join
        // while they stay within the threshold of that starting item, and the first one outside
        // ends the run. Membership is tested with equals, so an item equal to a used one is
        // skipped as a start too.
        val groups =
            if (infos.isNotEmpty()) {
                val result = arrayListOf<ArrayList<TextLatLng>>()
                val used = arrayListOf<TextLatLng>()
                infos.forEachIndexed { index1, item1 ->
                    if (!used.contains(item1)) {
                        val group = arrayListOf(item1)
                        if (index1 + 1 < infos.size) {
                            for (index2 in index1 + 1 until infos.size) {
                                // The scan stops before the last index, so the last item never
                                // joins an earlier group and always becomes a group of its own.
                                if (index2 != infos.size - 1) {
                                    val item2 = infos[index2]

                                    if (!group.contains(item2)) {
                                        // Threshold in degrees halves with each zoom level: at
                                        // zoom 15 it is 30 / 32768 / 0.4, about 0.00229.
                                        val threshold =
                                            30.0 / 2.0.pow(zoom.toDouble()) / 0.4f
                                        // Distance is the larger of the latitude and longitude
                                        // differences, so the test is a square around item1, not a
                                        // circle.
                                        if (threshold >= abs(item1.latLng.latitude - item2.latLng.latitude).coerceAtLeast(
                                                abs(item1.latLng.longitude - item2.latLng.longitude)
                                            )
                                        ) {
                                            used.add(item2)
                                            group.add(item2)
                                        } else {
                                            break
                                        }
                                    }
                                } else {
                                    break
                                }
                            }
                            result.add(group)
                        } else {
                            // Only the last item reaches here; it becomes a single-item group, and
                            // the return just moves on, as no items follow.
                            result.add(group)
                            return@forEachIndexed
                        }
                    }
                }
                result
            } else {
                arrayListOf()
            }

        groups.forEach { latLngItems ->
            val latLng = latLngItems.first().latLng
            // A group is labelled with its size, and a single item with its own text.
            val text = if (latLngItems.size > 1) {
                "${latLngItems.size}"
            } else {
                latLngItems.first().text
            }

            // Group badges are keyed only by their count, so all groups of the same size share one
            // bitmap.
            if (latLngItems.size > 1) {
                val icon = groupIconCache[text] ?: run {
                    // A fresh group view is inflated on each cache miss and set as the shared
                    // bubble's content.
                    val textView = MarkerGroupBinding.inflate(LayoutInflater.from(context)).root
                    textView.text = text
                    groupMarkerView.value.setContent(textView)
                    // The bitmap is taken right after the content is set, so it captures this text
                    // before the shared bubble is reused.
                    val result = BitmapDescriptorFactory.fromBitmap(groupMarkerView.value.render())
                    groupIconCache[text] = result
                    result
                }

                val marker = map.addMarker(
                    MarkerOptions().apply {
                        visible(true)
                        icon(icon)
                        position(latLng)
                        // zIndex order across this class: polylines 940, time labels 950, emts
                        // 960, info labels 970, other tracks 980, main marker 999; higher values
                        // draw on top.
                        zIndex(970f)
                    }
                )
                // addMarker can return null, and only markers actually added are tracked for later
                // removal.
                if (marker != null) {
                    markers.add(marker)
                }
            } else {
                val icon = infoIconCache[text] ?: run {
                    val bubble = singleMarkerView.value.apply {
                        this.textView?.text = text
                    }
                    val result = BitmapDescriptorFactory.fromBitmap(bubble.render())
                    infoIconCache[text] = result
                    result
                }

                val marker = map.addMarker(
                    MarkerOptions().apply {
                        visible(true)
                        icon(icon)
                        // The anchor depends on the bubble orientation
                        anchor(
                            when (singleMarkerView.value.orientation) {
                                0 -> 0.5f
                                1 -> 0f
                                2 -> 0.5f
                                3 -> 1f
                                else -> throw IllegalStateException()
                            },
                            when (singleMarkerView.value.orientation) {
                                0 -> 1f
                                1 -> 0.5f
                                2 -> 0f
                                3 -> 0.5f
                                else -> throw IllegalStateException()
                            }
                        )
                        position(latLng)
                        zIndex(970f)
                    }
                )
                if (marker != null) {
                    markers.add(marker)
                }
            }

        }
    }

    /**
     * Draws each track of path as a thinned, round-capped polyline and, when enabled, adds time
     * labels along it. Lines show when forceNative is on or nativePathline is true, the default.
     * Tracks with no points are skipped.
     */
    fun addPathLines(path: Path) {
        if (!forceNative &&
            !context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                "nativePathline",
                !NATIVE_LAYER_KEYS.contains("nativePathline")
            )
        ) {
            return
        }

        path.line.forEach { mazuLine ->
            AppLog.d("MapMarkerHelper", "setMazuLine $mazuLine ")

            if (mazuLine.points.isNotEmpty()) {
                val latLngs = mazuLine.points

                val zoom = map.cameraPosition.zoom.toInt()

                // Thinning keeps a point, then drops the following points while each stays within
                // the threshold of the kept one, stopping at the first that lies further away. The
                // threshold is 30 / 2^zoom / 2, about 0.00046 degrees at zoom 15. The first point
                // is always kept, and the last is never dropped because the inner scan stops
                // before it.
                val cleanList = run {
                    val used = arrayListOf<TimeLatLng>()

                    val kept = arrayListOf<TimeLatLng>()
                    for (index1 in 0 until latLngs.size) {
                        val item1 = latLngs[index1]
                        if (!used.contains(item1)) {
                            kept.add(item1)
                            if (index1 + 1 < latLngs.size) {
                                for (index2 in index1 + 1 until latLngs.size) {
                                    if (index2 != latLngs.size - 1) {
                                        val item2 = latLngs[index2]
                                        if (!kept.contains(item2)) {
                                            if (30.0 / 2.0.pow(zoom.toDouble()) / 2f >= abs(
                                                    item1.latLng.latitude - item2.latLng.latitude
                                                ).coerceAtLeast(
                                                    abs(item1.latLng.longitude - item2.latLng.longitude)
                                                )
                                            ) {
                                                used.add(item2)
                                            } else {
                                                break
                                            }
                                        }
                                    } else {
                                        break
                                    }
                                }
                            } else {
                                // Reached only at the last index, after that point has been kept,
                                // so leaving the loop here loses nothing.
                                break
                            }
                        }
                    }

                    kept.toList()
                }

                lines.add(
                    map.addPolyline(
                        PolylineOptions().apply {
                            // Width 18 is in screen pixels, as PolylineOptions.width takes pixels.
                            add(*cleanList.map { it.latLng }.toTypedArray())
                            color(mazuLine.color)
                            width(18f)
                            startCap(RoundCap())
                            endCap(RoundCap())
                            jointType(JointType.ROUND)
                            zIndex(940f)
                        }
                    )
                )

                // Time labels show when forceNative is on or nativePathtime is true, the default.
                if (forceNative ||
                    context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                        "nativePathtime",
                        !NATIVE_LAYER_KEYS.contains("nativePathtime")
                    )
                ) {
                    // Aims at about one label per five points, clamped to 1..10. With 37 points:
                    // 37 / 5 = 7, step 37 / 7 = 5, so labels fall on indices 0, 5, ..., 35, eight
                    // in all; integer division can give a label more than timeNum.
                    var timeNum = cleanList.size / 5
                    timeNum = if (timeNum > 10) {
                        10
                    } else {
                        if (timeNum == 0) {
                            1
                        } else {
                            timeNum
                        }
                    }

                    // timeStep is at least 1, because timeNum never exceeds the point count and
                    // cleanList always holds the first point.
                    val timeStep = cleanList.size / timeNum

                    // Left-aligned tracks use orientation 3, anchoring the icon's right-middle
                    // edge on the point so the label lies to its left; others use orientation 1
                    // and lie to the right.
                    if (mazuLine.align == "left") {
                        getTimeMarkerView().layout.setViewRotation(90)
                        getTimeMarkerView().orientation = 3
                    } else {
                        getTimeMarkerView().layout.setViewRotation(-90)
                        getTimeMarkerView().orientation = 1
                    }

                    // Without forceNative the last point is left out here, as it gets its own
                    // label below.
                    val validSize = if (forceNative) {
                        cleanList.size
                    } else {
                        cleanList.size - 1
                    }

                    for (index in 0 until validSize) {
                        if (index % timeStep == 0) {
                            val item = cleanList[index]
                            // Timestamps are in seconds, which is why the fixed-format branch
                            // multiplies by 1000.
                            val timestamp = item.time?.toLong()

                            // Points without a time get no label, so fewer labels than planned can
                            // appear.
                            if (timestamp != null) {
                                // forceNative uses a fixed yyyy-MM-dd HH:mm:ss pattern with the
                                // Taiwan locale; otherwise formatting is left to formatTime.
                                val timeText = if (forceNative) {
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(Date(timestamp * 1000))
                                } else {
                                    context.formatTime(timestamp)
                                }

                                val icon = timeIconCache[getTimeMarkerView().orientation to timeText] ?: run {
                                    val bubble = getTimeMarkerView().apply {
                                        this.textView?.text = timeText
                                    }
                                    val result = BitmapDescriptorFactory.fromBitmap(bubble.render())
                                    timeIconCache[getTimeMarkerView().orientation to timeText] = result
                                    result
                                }

                                val marker = map.addMarker(
                                    MarkerOptions().apply {
                                        visible(true)
                                        icon(icon)
                                        anchor(
                                            when (getTimeMarkerView().orientation) {
                                                0 -> 0.5f
                                                1 -> 0f
                                                2 -> 0.5f
                                                3 -> 1f
                                                else -> throw IllegalStateException()
                                            },
                                            when (getTimeMarkerView().orientation) {
                                                0 -> 1f
                                                1 -> 0.5f
                                                2 -> 0f
                                                3 -> 0.5f
                                                else -> throw IllegalStateException()
                                            }
                                        )
                                        position(item.latLng)
                                        zIndex(950f)
                                    }
                                )
                                if (marker != null) {
                                    markers.add(marker)
                                }
                            }
                        }
                    }

                    // Without forceNative the last point gets a label at orientation 2, anchor
                    // (0.5, 0), hanging below the point. Its text is the current time, and the
                    // point's own timestamp only decides whether the label is drawn.
                    if (!forceNative) {
                        val item = cleanList.last()
                        val timestamp = item.time?.toLong()

                        if (timestamp != null) {
                            // This leaves the shared bubble at orientation 2; the next track
                            // resets it through the align branch above.
                            getTimeMarkerView().layout.setViewRotation(-180)
                            getTimeMarkerView().orientation = 2

                            val timeText = context.formatTime(System.currentTimeMillis() / 1000)

                            val icon = timeIconCache[getTimeMarkerView().orientation to timeText] ?: run {
                                val bubble = getTimeMarkerView().apply {
                                    this.textView?.text = timeText
                                }
                                val result = BitmapDescriptorFactory.fromBitmap(bubble.render())
                                timeIconCache[getTimeMarkerView().orientation to timeText] = result
                                result
                            }

                            val marker = map.addMarker(
                                MarkerOptions().apply {
                                    visible(true)
                                    icon(icon)
                                    anchor(
                                        when (getTimeMarkerView().orientation) {
                                            0 -> 0.5f
                                            1 -> 0f
                                            2 -> 0.5f
                                            3 -> 1f
                                            else -> throw IllegalStateException()
                                        },
                                        when (getTimeMarkerView().orientation) {
                                            0 -> 1f
                                            1 -> 0.5f
                                            2 -> 0f
                                            3 -> 0.5f
                                            else -> throw IllegalStateException()
                                        }
                                    )
                                    position(item.latLng)
                                    zIndex(950f)
                                }
                            )
                            if (marker != null) {
                                markers.add(marker)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the heatmap overlay from heatmapData. A new one is added only when forceNative is
     * off, nativeHeatmap is true (it defaults to false) and the data is not empty; otherwise the
     * old overlay is just removed. Intensity is capped at 10 and drawn at 0.9 opacity.
     */
    fun updateHeatmap() {
        if (heatmapData != null) {
            if (heatmapOverlay != null) {
                // The existing overlay is removed, so a new one never stacks on top of it.
                heatmapOverlay?.remove()
            }

            if (!forceNative &&
                context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getBoolean(
                    "nativeHeatmap",
                    !NATIVE_LAYER_KEYS.contains("nativeHeatmap")
                )
            ) {
                if (heatmapData?.data?.isNotEmpty() == true) {
                    heatmapOverlay = map.addTileOverlay(
                        TileOverlayOptions().tileProvider(
                            HeatmapTileProvider.Builder()
                                .maxIntensity(10.0)
                                .opacity(0.9)
                                .data(heatmapData!!.data)
                                .build()
                        )
                    )
                }
            }
        }
    }

    /**
     * With refresh, clears the whole map and redraws every layer; without it, rebuilds only the
     * tracked lines and labels, and only when the whole-number zoom differs from lastZoom. Nothing
     * happens while routeData is null.
     */
    fun updateMazuOverlay(refresh: Boolean) {
        // Local copy lets the property be smart-cast to non-null for the rest of the call.
        val routeData = routeData
        if (routeData != null) {
            if (refresh) {
                // The lists are emptied without removing each object, because map.clear removes
                // every marker, polyline and tile overlay at once.
                lines.clear()
                markers.clear()

                map.clear()

                AppLog.d("MapMarkerHelper", "setMazuMaker")
                if (routeData.mazuLatLng != null) {
                    val info = routeData.info

                    // The info box gets a tinted BubbleBackground and is hidden when info is null
                    // or empty, leaving only the rest of the marker layout.
                    val binding = MarkerMazuBinding.inflate(LayoutInflater.from(context))
                    val layout = binding.info
                    val textView = binding.infoText

                    val drawable = BubbleBackground(context)
                    drawable.tintColor = ContextCompat.getColor(context, R.color.marker_info)
                    layout.background = drawable

                    if (TextUtils.isEmpty(info)) {
                        layout.visibility = View.GONE
                    } else {
                        layout.visibility = View.VISIBLE
                        textView.text = info
                    }

                    // The wrapper bubble ends with no background, so only the inflated layout is
                    // rendered.
                    val bubble = createMarkerView().apply {
                        val background = this.backgroundDrawable
                        background.tintColor = Color.TRANSPARENT
                        this.setBubbleBackground(background)

                        this.setContent(binding.root)
                        this.setBubbleBackground(null)
                    }
                    val icon = BitmapDescriptorFactory.fromBitmap(bubble.render())

                    val marker = map.addMarker(
                        MarkerOptions().apply {
                            visible(true)
                            position(routeData.mazuLatLng)
                            icon(icon)
                            zIndex(999f)
                        }
                    )
                    // Tags identify markers later: this one carries the string "Mazu", other-track
                    // and emts markers carry their track objects.
                    marker?.tag = "Mazu"
                }

                // Added after map.clear, so the tracked lists hold only objects now on the map.
                addPathLines(routeData)
                addInfoMarkers(routeData.infos)

                val others = routeData.others
                AppLog.d("MapMarkerHelper", "setOther $others")
                if (others != null) {
                    // Each other track re-tints and re-labels the shared bubble and renders at
                    // once; these icons are not cached.
                    others.forEach { otherTrack ->
                        val bubble = otherMarkerView.value.apply {
                            val background = this.backgroundDrawable
                            background.tintColor = otherTrack.color
                            this.setBubbleBackground(background)
                            this.textView?.text = otherTrack.name
                        }
                        val image = BitmapDescriptorFactory.fromBitmap(bubble.render())

                        val marker = map.addMarker(
                            MarkerOptions().apply {
                                icon(image)
                                position(otherTrack.latLng)

                                visible(true)
                                zIndex(980f)
                            }
                        )
                        marker?.tag = otherTrack
                    }
                }

                // emts markers share the lazily loaded icon and carry their track object as tag.
                routeData.emts?.forEach { emtTrack ->
                    val marker = map.addMarker(
                        MarkerOptions().apply {
                            icon(pointIcon.value)
                            position(emtTrack.latLng)

                            visible(true)
                            zIndex(960f)
                        }
                    )
                    marker?.tag = emtTrack
                }

                // Re-adds the heatmap, which map.clear removed.
                updateHeatmap()

                // Recorded so later calls without refresh can detect a zoom change.
                lastZoom = map.cameraPosition.zoom.toInt()
            } else {
                // Only listed objects are removed, so the main, other-track, emts and heatmap
                // layers stay; lines and info labels are redrawn because their thinning and
                // grouping thresholds depend on zoom.
                if (lastZoom == null || lastZoom != map.cameraPosition.zoom.toInt()) {
                    lines.forEach {
                        it.remove()
                    }
                    markers.forEach {
                        it.remove()
                    }
                    lines.clear()
                    markers.clear()
                    addPathLines(routeData)
                    addInfoMarkers(routeData.infos)

                    lastZoom = map.cameraPosition.zoom.toInt()
                }
            }
        }
    }
}
