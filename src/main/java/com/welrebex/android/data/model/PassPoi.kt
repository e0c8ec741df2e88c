/*
 * Represents a mountain pass shown as a map point, whose coordinates and altitude are stored as
 * Base64 text and decoded on first use. The decoded coordinates become a Mapbox Point. The decoded
 * altitude feeds an HTML description built from the name and from info that setInfo fills in.
 * Until setInfo is called, getDescription shows only the name. Marker bitmaps are rendered once
 * per PassType and kept in a companion-level cache that every instance shares.
 */
package com.welrebex.android.data.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import com.mapbox.geojson.Point
import androidx.appcompat.content.res.AppCompatResources
import app.resources.R
import app.util.captureView
import app.util.formatElevation

data class PassPoi(
    val id: String,
    val name: String,
    val difficulty: Long,
    val latitude: String,
    val longitude: String,
    val altitudeInMeter: String,
    val type: PassType
) {
    // Coordinates and altitude arrive Base64-encoded; they are decoded once and cached.
    private var _decodedLatitude: Double? = null
    private val decodedLatitude: Double
        get() = _decodedLatitude ?: Base64.decode(latitude, Base64.DEFAULT).toString(Charsets.UTF_8).toDouble().also {
            _decodedLatitude = it
        }

    private var _decodedLongitude: Double? = null
    private val decodedLongitude: Double
        get() = _decodedLongitude ?: Base64.decode(longitude, Base64.DEFAULT).toString(Charsets.UTF_8).toDouble().also {
            _decodedLongitude = it
        }

    private var _decodedAltitude: Float? = null
    private val decodedAltitude: Float
        get() = _decodedAltitude ?: (Base64.decode(altitudeInMeter, Base64.DEFAULT).toString(Charsets.UTF_8).toFloat()).also {
            _decodedAltitude = it
        }

    /**
     * Point.fromLngLat takes longitude first, so the argument order is the reverse of the field
     * order.
     */
    val location: Point
        get() = Point.fromLngLat(decodedLongitude, decodedLatitude)

    var info: String? = null
        private set

    /**
     * When the name is blank and info is "X", the joined text is "<br/>X", and removePrefix
     * reduces it to "X", so no blank line appears first.
     */
    fun getDescription(): CharSequence = HtmlCompat.fromHtml(
        String.format(
            "%s%s",
            if (name.isNotBlank()) "<b>$name</b>" else "",
            info?.let {
                if (it.isNotBlank()) "<br/>$it" else ""
            } ?: ""
        ).removePrefix("<br/>").removeSuffix("<br/>"),
        HtmlCompat.FROM_HTML_MODE_COMPACT
    )

    /**
     * The difficulty id is matched against configPass.difficulties, and the matching title
     * replaces "{x}" in the localized string. If no id matches, "-" is shown instead.
     */
    fun setInfo(context: Context, systemUnit: SystemUnit, configPass: ConfigPass) {
        info = String.format(
            "%s%s%s",
            "<b>${decodedAltitude.toDouble().formatElevation(systemUnit)}</b>",
            "<br/>${context.getString(R.string.pass_difficulty).replace("{x}",configPass.difficulties.find { it.id == difficulty }?.title ?: "-")}",
            "<br/><i><small>${configPass.attribution}</small></i>",
        ).removePrefix("<br/>").removeSuffix("<br/>")
    }

    /**
     * The cache key is the type alone, so every pass of the same type reuses the first bitmap
     * rendered for it. The context is only used when the cache has no entry for that type.
     */
    @SuppressLint("InflateParams")
    fun toPoiBitmap(context: Context): Bitmap = bitmapCache[type] ?: LayoutInflater.from(context)
        .inflate(R.layout.poi_pass, null, false)
        .apply {
            findViewById<ImageView>(R.id.marker).setImageDrawable(
                AppCompatResources.getDrawable(context, if (type == PassType.ON_ROAD) R.drawable.poi_pass_on_road else R.drawable.poi_pass_off_road)
            )
        }
        .captureView()
        .also { bitmapCache[type] = it }

    companion object {
        private val bitmapCache = mutableMapOf<PassType, Bitmap>()
    }
}
