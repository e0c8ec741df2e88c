/*
 * Models a point of interest on a map, with its coordinates, optional symbol, colors and content,
 * and renders it as a marker bitmap. toPoiBitmap inflates a marker layout, tints its background,
 * sets its text and font, captures the view as a bitmap and stores it in a companion-level cache
 * keyed by bitmapId. A second companion cache holds one loaded typeface. writeToParcel and
 * CREATOR.createFromParcel must handle fields in the same order and with the same presence flags.
 */
package com.welrebex.android.data.model

import kotlinx.parcelize.parcelableCreator
import app.resources.ColorRes
import app.theme.ThemeColors
import app.resources.LayoutIds
import app.resources.ViewIds
import app.util.captureView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.mapbox.geojson.Point

data class Poi(
    val symbolId: Long?,
    val poiSymbol: ConfigPoiFamilySymbol? = null,
    val title: String?,
    val latitude: Double,
    val longitude: Double,
    val bgColor: String? = null,
    val color: String? = null,
    val content: String? = null,
    val contentType: PoiContentType? = PoiContentType.DEFAULT
): Parcelable {

    // Colors are always made fully opaque
    private val bgColorInt: Int?
        get() = bgColor?.let{ color -> Color.parseColor(color) and 0xffffff or -0x1000000 }

    /**
     * Uses the same masking as bgColorInt, so "#80FF0000" parses to 0x80FF0000, masks to 0xFF0000
     * and becomes 0xFFFF0000. A string that Color.parseColor cannot parse throws instead of
     * returning null.
     */
    private val textColorInt: Int?
        get() = color?.let{ color -> Color.parseColor(color) and 0xffffff or -0x1000000 }

    /**
     * Keys bitmapCache. Only bgColor and the shown text go in: content for NUMBER, else the
     * symbol's htmlCode (else content, else ""). POIs that differ only in text color reuse one
     * cached bitmap.
     */
    val bitmapId: Pair<String?, String> get() {
        val bgColor = bgColor
        val symbolIcon = if (contentType == PoiContentType.NUMBER) content ?: "" else poiSymbol?.htmlCode ?: content ?: ""
        return bgColor to symbolIcon
    }

    /**
     * Blank strings count as missing because of ifBlank { null }. For TEXT the order is content,
     * then title, then the symbol's title. Every other type, including a null contentType, skips
     * content.
     */
    val description: CharSequence? get(){
        val description = when (contentType) {
            PoiContentType.TEXT -> content?.ifBlank { null } ?: title?.ifBlank { null } ?: poiSymbol?.title
            else -> title?.ifBlank { null } ?: poiSymbol?.title
        }
        return description
    }

    /**
     * Point.fromLngLat takes longitude first, then latitude.
     */
    val location: Point get() = Point.fromLngLat(longitude, latitude)

    /**
     * Compares all nine properties. hashCode below combines the same nine, so equal POIs always
     * get equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Poi

        if (symbolId != other.symbolId) return false
        if (poiSymbol != other.poiSymbol) return false
        if (title != other.title) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (bgColor != other.bgColor) return false
        if (color != other.color) return false
        if (content != other.content) return false
        if (contentType != other.contentType) return false

        return true
    }

    override fun hashCode(): Int {
        // The nullable Long hashes to 0 when symbolId is null.
        var result = symbolId.hashCode()
        result = 31 * result + (poiSymbol?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        return result
    }

    @SuppressLint("InflateParams")
    fun toPoiBitmap(context: Context, fontFilePath: String? = null): Bitmap {
        // On a cache hit no view is inflated. Because the key leaves out text color and font, a
        // POI that differs only in those gets the bitmap first made for its key.
        bitmapCache[bitmapId]?.let{ return it }

        val view = (LayoutInflater.from(context).inflate(LayoutIds.poiMarker, null, false)).apply{
                // MULTIPLY tints the marker background with the opaque bgColorInt, or with the
                // theme's poiBackground color when bgColor is null.
                findViewById<ImageView>(ViewIds.markerBackground).setColorFilter(
                    PorterDuffColorFilter(
                        bgColorInt ?: ThemeColors.resolveNamedColor(context, ColorRes.poiBackground, ""),
                        PorterDuff.Mode.MULTIPLY
                    )
                )

                findViewById<TextView>(ViewIds.markerText).apply{
                    // NUMBER shows content as plain text. Every other type renders the symbol's
                    // htmlCode as compact HTML, or shows empty text when there is no symbol.
                    text = if (contentType == PoiContentType.NUMBER) content else { HtmlCompat.fromHtml(poiSymbol?.htmlCode ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT) }
                    setTextColor(textColorInt ?: ThemeColors.resolveNamedColor(context, ColorRes.poiText, ""))

                    if (contentType != PoiContentType.NUMBER) {
                        // A custom font is applied only to non-NUMBER markers. The typeface comes
                        // from the shared getFont cache.
                        fontFilePath?.let {
                            typeface = getFont(it)
                        }
                    }
                }
            }

        // The bitmap is stored under bitmapId before it is returned, so the next call with the
        // same key returns it from the early lookup.
        return view.captureView().apply {
            bitmapCache[bitmapId] = this
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * symbolId, poiSymbol and contentType are each written after an int flag: 0 means null and
     * nothing follows, 1 means the value follows. writeString records null strings itself.
     * createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (symbolId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(symbolId)
        }
        if (poiSymbol == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            poiSymbol.writeToParcel(out, flags)
        }
        out.writeString(title)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeString(bgColor)
        out.writeString(color)
        out.writeString(content)
        if (contentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(contentType.name)
        }
    }

    companion object {
        /**
         * Shared by every Poi instance and keyed by bitmapId. Nothing here removes entries.
         */
        private val bitmapCache = mutableMapOf<Pair<String?, String>, Bitmap>()
        private var fontCache: Typeface? = null

        /**
         * Only the first successful load is kept. After that, any url is ignored and the same
         * typeface is returned. A blank url or a failed load leaves the cache null, so the next
         * call tries again.
         */
        fun getFont(url: String): Typeface?{
            fontCache ?: run {
                fontCache =  try{
                    if (url.isBlank()) null else Typeface.createFromFile(url)
                }catch (e: Exception){
                    null
                }
            }

            return fontCache
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Poi> = object : Parcelable.Creator<Poi> {
            override fun createFromParcel(parcel: Parcel): Poi {
                // Each argument is read in writeToParcel's order. A flag of 0 yields null without
                // reading a value.
                return Poi(
                    if (parcel.readInt() == 0) {
                        null
                    } else parcel.readLong(),
                    if (parcel.readInt() == 0) {
                        null
                    } else parcelableCreator<ConfigPoiFamilySymbol>().createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else PoiContentType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Poi?> {
                return arrayOfNulls(size)            }
        }
    }
}
