package com.welrebex.android.ui.common.adapter

import io.reactivex.rxjava3.disposables.Disposable
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.RoutePeriod
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.getThumbnail
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.ThumbnailRepository
import com.welrebex.android.databinding.ItemRouteBinding
import com.welrebex.android.databinding.ItemRouteFolderBinding
import com.welrebex.android.databinding.ItemRoutesHeaderBinding
import format.colorForIndex
import format.formatDate
import format.formatDateTime
import app.util.formatDistance
import app.tasks.formatDuration
import image.LogoImageTarget
import image.WrappedDrawable
import java.time.LocalDate
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoField
import java.util.Locale
import app.resources.AppDrawables
import app.resources.AppStrings
import app.resources.IdRes
import adapter.BaseViewHolder
import w0.p0_2

class RouteAdapter(
    private val imageLoader: c2.e_2,
    val thumbnailRepository: ThumbnailRepository,
    private val routeType: RouteType,
    private val selectedRouteId: String?,
    private val sharedViewIdPrefix: String,
    private val systemUnit: SystemUnit,
    private val showIndex: Boolean,
    private val indexColors: IntArray,
    private val showDate: Boolean,
    private val showRating: Boolean,
    private val showPrivacyPolicy: Boolean,
    private val hideTrademark: Boolean,
    private val maxLines: Int,
    private val _recordingDataList: List<RecordingData>,
    private val adapterListener: RouteActionListener
) : p0_2<RouteAdapter.RowItem, BaseViewHolder>(object : DiffUtil.ItemCallback<RouteAdapter.RowItem>() {
    /**
     * Rows count as identical only when fully equal, data included.
     */
    override fun a(oldItem: RouteAdapter.RowItem, newItem: RouteAdapter.RowItem): Boolean = oldItem == newItem

    /**
     * Same row type and equal payload. Pairs of any other kind, folders included, give false.
     */
    override fun b(oldItem: RouteAdapter.RowItem, newItem: RouteAdapter.RowItem): Boolean {
        return (oldItem.type == newItem.type) &&
                when {
                    oldItem is RouteAdapter.RowItem.RowPeriodHeader && newItem is RouteAdapter.RowItem.RowPeriodHeader -> oldItem.data == newItem.data
                    oldItem is RouteAdapter.RowItem.RowRoute && newItem is RouteAdapter.RowItem.RowRoute -> oldItem.data == newItem.data
                    else -> false
                }
    }
}) {
    // Starts as the constructor list. bind reads it through recordingDataList, so replacing it
    // changes which values every route row shows.
    private var rows: List<RecordingData> = _recordingDataList
    val recordingDataList: List<RecordingData>
        get() = rows

    // viewType comes from resource ids, so each type gets a distinct value.
    enum class RowType(val viewType: Int, val isHeader: Boolean) {
        HEADER_MONTH(IdRes.view_type_header_month, true),
        HEADER_DEVICE(IdRes.view_type_header_device, true),
        ROUTE(IdRes.view_type_route, false),
        ROUTE_FOLDER(IdRes.view_type_route_folder, false),
    }

    sealed class RowItem(val type: RowType) {
        data class RowPeriodHeader(val data: RoutePeriod) : RowItem(RowType.HEADER_MONTH)
        data class RowRoute(val data: Route) : RowItem(RowType.ROUTE)
        data class RowRouteFolder(val data: Folder) : RowItem(RowType.ROUTE_FOLDER)
    }

    // A null row falls back to the route layout.
    override fun getItemViewType(position: Int): Int = N(position)?.type?.viewType ?: RowType.ROUTE.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // Both header types inflate the same header layout.
            RowType.HEADER_MONTH.viewType -> MonthHeaderHolder(ItemRoutesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            RowType.HEADER_DEVICE.viewType -> DeviceHeaderHolder(ItemRoutesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            RowType.ROUTE_FOLDER.viewType -> FolderViewHolder(ItemRouteFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> RouteViewHolder(ItemRouteBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                indexContainer.isVisible = showIndex
                date.isVisible = showDate
                rating.isVisible = showRating
                privacyPolicy.isVisible = showPrivacyPolicy
            })
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindRow(N(position))
    }

    fun submitRows(items: List<RecordingData>) {
        // An equal list is ignored. Otherwise r is called over the whole current range.
        if (rows != items) {
            rows = items
            r(0, itemCount)
        }
    }

    inner class MonthHeaderHolder(private val binding: ItemRoutesHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            (getRow() as RowItem.RowPeriodHeader?)?.also { rowPeriodHeader ->
                binding.txtMonth.isAllCaps = true
                binding.txtMonth.text = try {
                    // The period is a year-month; it is read as the first day of that month
                    val instant = DateTimeFormatterBuilder()
                        .parseCaseInsensitive()
                        .appendValue(ChronoField.YEAR, 4)
                        .appendLiteral('-')
                        .appendValue(ChronoField.MONTH_OF_YEAR, 2)
                        .appendLiteral('-')
                        .appendValue(ChronoField.DAY_OF_MONTH, 2)
                        .toFormatter()
                        .parse("${rowPeriodHeader.data.period}-01", LocalDate::from)
                        .toEpochDay() * 24 * 60 * 60 * 1000
                    formatDate(instant, "MMM yyyy")
                } catch (e: DateTimeParseException) {
                    // An unparsable period is shown as-is, without forced caps.
                    binding.txtMonth.isAllCaps = false
                    rowPeriodHeader.data.period
                }
                // Only counts above 1 use the plural, so 0 and 1 both use the singular string.
                val text = itemView.context.getString(if (rowPeriodHeader.data.nbHistoric > 1) AppStrings.routes_period_summary_plural else AppStrings.routes_period_summary)
                binding.txtStats.text = text.replace("{num}", rowPeriodHeader.data.nbHistoric.toString())
                    .replace("{distance}", formatDistance(rowPeriodHeader.data.sumLength, systemUnit))
                    .replace("{duration}", formatDuration(rowPeriodHeader.data.sumDuration * 1000))
            }
        }
    }

    inner class DeviceHeaderHolder(private val binding: ItemRoutesHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind() { }
    }

    inner class FolderViewHolder(private val binding: ItemRouteFolderBinding) : BaseViewHolder(binding.root) {
        private var imageDisposable: n2.d_2? = null

        init {
            itemView.setOnClickListener {
                (getRow() as RowItem.RowRouteFolder?)?.also { rowFolder ->
                    adapterListener.onFolderClick(rowFolder.data, itemView)
                }
            }
            binding.deleteButton.setOnClickListener {
                // With no folder row, 0 is sent.
                val folderId = (getRow() as RowItem.RowRouteFolder?)?.data?.id ?: 0L
                adapterListener.onFolderDelete(folderId, binding.deleteButton)
            }
        }

        override fun bind() {
            (getRow() as RowItem.RowRouteFolder?)?.also { rowFolder ->
                val folder = rowFolder.data
                // Empty folders are disabled.
                itemView.isEnabled = folder.routesCount > 0

                // Drops the previous request so an earlier load can't land in this recycled view.
                imageDisposable?.e()
                // Starts from fit-center. Only the callback that receives a result switches to
                // center-crop, and the error callback sets fit-center again.
                binding.image.scaleType = ImageView.ScaleType.FIT_CENTER

                imageDisposable = c2.a_2.a(binding.image.context).a(n2.h_2.a_2(binding.image.context).f(folder.thumbnailUrl).w(binding.image)
                    .b(false)
                    .n(AppDrawables.thumbnail_placeholder)
                    .i(AppDrawables.thumbnail_placeholder)
                    .j(AppDrawables.thumbnail_placeholder)
                    .k(object : n2.h_2.b_2 {
                        override fun a(req: n2.h_2) {
                        }

                        override fun b(req: n2.h_2, e: n2.e_2) {
                            binding.image.scaleType = ImageView.ScaleType.FIT_CENTER
                        }

                        override fun c(req: n2.h_2) {
                        }

                        override fun d(req: n2.h_2, res: n2.o_2) {
                            binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    })
                    .c())

                binding.txtTitle.text = folder.name
                val nbRouteStr = if (folder.routesCount > 1) AppStrings.folder_routes_count_plural else AppStrings.folder_routes_count
                binding.txtStats.text = itemView.context.getString(nbRouteStr).replace("{num}", folder.routesCount.toString())
                // Folder id -1 never gets a delete button.
                binding.deleteButton.isVisible = folder.id != -1L
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            imageDisposable?.e()
        }
    }

    inner class RouteViewHolder(private val binding: ItemRouteBinding) : BaseViewHolder(binding.root) {
        private var thumbnailJob: Disposable? = null
        private var imageDisposable: n2.d_2? = null
        private var sponsorLogoDisposable: n2.d_2? = null
        private val sponsorLogoTarget: LogoImageTarget
        init {
            sponsorLogoTarget = LogoImageTarget(binding.sponsorLogo)
            itemView.setOnClickListener {
                val routeId = (getRow() as RowItem.RowRoute?)?.data?.id ?: 0L
                adapterListener.onRouteClick(routeId, itemView)
            }
        }

        override fun bind() {
            (getRow() as RowItem.RowRoute?)?.data?.also { route ->
                binding.root.transitionName = "$sharedViewIdPrefix${route.id}"
                // Trims the name and upper-cases only its first character, so "  morning run "
                // becomes "Morning run". An empty name stays empty and a null name gives null
                // text.
                binding.txtName.text = route.name?.trim()?.let {
                    if (it.isEmpty()) it else "${it.substring(0, 1).uppercase(Locale.ROOT)}${it.substring(1)}"
                }

                binding.txtName.maxLines = maxLines

                (if (route.downloaded) ContextCompat.getDrawable(itemView.context, AppDrawables.ic_downloaded) else null)?.also { drawable ->
                    val color = m6.a_2.d(itemView, h6.b_2.n)
                    drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }.also { drawable ->
                    binding.txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                }

                binding.indexColor.setImageDrawable(ColorDrawable(colorForIndex(indexColors, itemView.context, route.index)))
                // Shown 1-based: index 0 displays "1".
                binding.txtIndex.text = (route.index + 1).toString()

                // Both the pending lookup and the pending image load are cancelled before new ones
                // start, so a recycled row can't show another route's thumbnail.
                imageDisposable?.e()
                thumbnailJob?.e()

                if (!route.legacyGpx) {
                    route.id?.also {
                        thumbnailJob = (route.thumbnails?.getThumbnail(it, RouteThumbnailShape.SQUARE, RouteThumbnailSize.SMALL, thumbnailRepository))
                            ?.F({ thumbnail ->
                                imageDisposable = c2.a_2.a(binding.thumbnail.context).a(n2.h_2.a_2(binding.thumbnail.context).f(thumbnail.url).w(binding.thumbnail)
                                    .n(AppDrawables.thumbnail_placeholder)
                                    .i(AppDrawables.thumbnail_placeholder)
                                    .j(AppDrawables.thumbnail_placeholder)
                                    .b(false)
                                    .e(true)
                                    .c())
                            }, PrintStackTraceConsumer)
                    }
                } else {
                    // The fixed legacy thumbnail's request isn't stored, so it is not cancelled
                    // later.
                    c2.a_2.a(binding.thumbnail.context).a(n2.h_2.a_2(binding.thumbnail.context).f(AppDrawables.legacy_gpx_thumbnail).w(binding.thumbnail)
                        .b(false)
                        .c())
                }

                // Hidden first so a recycled row doesn't keep a previous icon. It is shown again
                // only when the activity and its drawable resolve.
                binding.activityIcon.isVisible = false
                val activity = RouteActivity.values().firstOrNull { route.activity?.id == it.id }
                activity?.also {
                    ContextCompat.getDrawable(itemView.context, it.iconRes)?.also { activityDrawable ->
                        binding.activityIcon.setImageDrawable(WrappedDrawable(activityDrawable))
                        binding.activityIcon.scaleType = ImageView.ScaleType.MATRIX
                        // 25 dp in pixels. At density 2.0 the box is 50 × 50 px.
                        val size = 25 * itemView.resources.displayMetrics.density

                        binding.activityIcon.imageMatrix = Matrix().also { matrix ->
                            val src = RectF(activityDrawable.bounds)
                            val dst = RectF(0f, 0f, size, size)
                            // CENTER scales the drawable's bounds into the box and keeps its
                            // aspect ratio.
                            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
                        }
                        binding.activityIcon.isVisible = !route.legacyGpx
                    }
                }

                // Cleared every bind, then shown by the date or pending branches below.
                binding.date.isVisible = false
                binding.sep0.isVisible = false
                // Legacy GPX routes show their date too, unless it is exactly the epoch
                if (showDate || (route.legacyGpx && route.createdAt?.toEpochMilli() != 0L)) {
                    binding.date.text = if (route.legacyGpx) {
                        // A null createdAt leaves "$date" replaced by an empty string.
                        itemView.context.getString(AppStrings.routes_imported_gpx_date).replace("\$date", route.createdAt?.let { formatDateTime(it, route.zoneId) } ?: "")
                    } else {
                        route.createdAt?.let { formatDateTime(it, route.zoneId) }
                    }
                    binding.date.isVisible = true
                    binding.sep0.isVisible = true
                }

                // A row counts as pending when it has a databaseId, or when it is an unanalysed
                // TRACE route. Its date text is replaced and the row is disabled.
                val isPlanned = route.databaseId != null || (route.analysedAt == null && routeType == RouteType.TRACE)
                if (isPlanned) {
                    binding.date.setText(AppStrings.route_pending)
                    binding.date.isVisible = true
                    binding.sep0.isVisible = true
                }
                itemView.isEnabled = !isPlanned

                binding.rating.isVisible = ((showRating && route.hasRating) && !route.legacyGpx)
                // The separator follows the rating's visibility.
                binding.sep1.isVisible = binding.rating.isVisible
                // A missing average shows zero stars.
                binding.rating.rating = route.rateAverage?.toFloat() ?: 0f

                binding.privacyPolicy.isVisible = (showPrivacyPolicy && route.isPrivate == true) && !route.legacyGpx

                // Invisible rather than gone, so the logo keeps its space. It is hidden on every
                // bind before any new logo request.
                binding.sponsorLogo.isInvisible = true

                // Logos are requested only for non-legacy, non-device routes while trademarks are
                // shown.
                if (!route.legacyGpx && route.deviceId == null && !hideTrademark) {
                    route.trademark?.logoSrc?.also { logoUrl ->
                        sponsorLogoDisposable?.e()
                        sponsorLogoDisposable = imageLoader.a(n2.h_2.a_2(itemView.context).f(logoUrl).x(sponsorLogoTarget).e(true).b(false).c())
                    }
                }

                // Uses the same test as the logo, so the delete button is shown only where no logo
                // is loaded.
                binding.deleteButton.isGone = !route.legacyGpx && route.deviceId == null && !hideTrademark
                binding.deleteButton.setOnClickListener {
                    // Falls back from id to databaseId, then to 0.
                    val routeId = route.id ?: route.databaseId ?: 0L
                    adapterListener.onRouteDelete(routeId, binding.deleteButton)
                }

                // Up to three value slots. A slot with no RecordingData entry is hidden, and a
                // null formatted value renders as empty.
                recordingDataList.getOrNull(0)?.also {
                    binding.progress1Title.setText(it.titleShortRes)
                    binding.progress1.text = HtmlCompat.fromHtml(formatValue(it, route) ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.data0.isVisible = true
                } ?: run {
                    binding.data0.isVisible = false
                }

                recordingDataList.getOrNull(1)?.also {
                    binding.progress2Title.setText(it.titleShortRes)
                    binding.progress2.text = HtmlCompat.fromHtml(formatValue(it, route) ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.data1.isVisible = true
                } ?: run {
                    binding.data1.isVisible = false
                }

                recordingDataList.getOrNull(2)?.also {
                    binding.progress3Title.setText(it.titleShortRes)
                    binding.progress3.text = HtmlCompat.fromHtml(formatValue(it, route) ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    binding.data2.isVisible = true
                } ?: run {
                    binding.data2.isVisible = false
                }
            }

            highlightIfSelected()
        }

        /**
         * Missing distance or duration counts as 0, and duration is multiplied by 1000. A missing
         * speed shows "-". Missing elevation gives null, and other types give an empty string.
         */
        private fun formatValue(recordingData: RecordingData, route: Route): String? {
            return when (recordingData) {
                RecordingData.DISTANCE -> recordingData.formatter(route.length ?: 0L, systemUnit)
                RecordingData.DURATION -> recordingData.formatter((route.duration ?: 0L) * 1000L, systemUnit)
                RecordingData.SPEED_AVERAGE -> route.speedAvg?.let { recordingData.formatter(it.toFloat(), systemUnit) } ?: "-"
                RecordingData.ASCENT -> {
                    route.elevation?.let { recordingData.formatter(it.ascentOrEstimated, systemUnit) }
                }
                RecordingData.DESCENT -> {
                    route.elevation?.let { recordingData.formatter(it.descentOrEstimated, systemUnit) }
                }
                else -> ""
            }
        }

        private fun highlightIfSelected() {
            (getRow() as RowItem.RowRoute?)?.data.also { route ->
                if (route?.id?.toString() == selectedRouteId) {
                    adapterListener.onRouteHighlighted(route?.id ?: 0L, itemView)
                }
            }
        }

        /**
         * Cancels every pending lookup and load so none completes into a detached view.
         */
        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            thumbnailJob?.e()

            imageDisposable?.e()

            sponsorLogoDisposable?.e()
        }
    }

    // Ids are 0 when the row, or every id it carries, is missing.
    interface RouteActionListener {
        fun onRouteClick(id: Long, view: View)
        fun onRouteDelete(id: Long, view: View)
        fun onRouteHighlighted(id: Long, view: View)
        fun onFolderDelete(id: Long, view: View)
        fun onFolderClick(folder: Folder, view: View)
    }

    // By default rows show two values, distance then ascent, with names limited to 2 lines.
    interface AdapterFactory {
        fun create(
            thumbnailRepository: ThumbnailRepository,
            routeType: RouteType,
            selectedRouteId: String? = null,
            transitionNamePrefix: String = "",
            systemUnit: SystemUnit = SystemUnit.METRIC,
            showIndex: Boolean = false,
            indexColors: IntArray = intArrayOf(),
            showDate: Boolean = false,
            showRating: Boolean = true,
            showPrivacyPolicy: Boolean = true,
            hideTrademark: Boolean = false,
            maxLines: Int = 2,
            recordingDataList: List<RecordingData> = listOf(RecordingData.DISTANCE, RecordingData.ASCENT),
            listener: RouteActionListener
        ): RouteAdapter
    }
}
