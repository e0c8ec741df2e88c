/*
 * Paged RecyclerView adapter that shows routes, route folders, month summary headers and
 * information or feature cards, each item kind mapped to its own view type and holder. Paging
 * delivers Item values: getItemViewType peeks the item's RowType, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder passes the item to the holder's bindRow, while each
 * holder's bind reads its row through getRow. Constructor flags decide once which parts of a route
 * row can appear, while the recording-data columns can be swapped later with submitRows. Image
 * loads and the thumbnail subscription are tracked per holder and cancelled before each rebind and
 * when the view is detached. Clicks, deletions and the selected-route highlight are reported
 * through RouteActionListener.
 */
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
import com.welrebex.android.data.model.Feature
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
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.ThumbnailRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.databinding.ItemRouteBinding
import com.welrebex.android.databinding.ItemRouteFolderBinding
import com.welrebex.android.databinding.ItemRoutesHeaderBinding
import app.util.pickColor
import app.util.formatWithPattern
import app.util.formatInstantMedium
import app.util.formatDistance
import app.util.formatDuration
import image.LogoImageTarget
import com.welrebex.android.ui.common.widget.ExplorerCard
import com.welrebex.android.ui.common.widget.InformationCardType
import javax.inject.Inject
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import java.time.LocalDate
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoField
import java.util.Locale
import app.resources.AppDrawables
import app.resources.AppStrings
import app.resources.IdRes
import adapter.BaseViewHolder
import androidx.paging.PagingDataAdapter
import coil.Coil
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.android.material.color.MaterialColors

/**
 * Display options are fixed at construction; only the recording-data columns can change
 * afterwards, through submitRows.
 */
class RouteAdapter(
    private val imageLoader: ImageLoader,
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
) : PagingDataAdapter<RouteAdapter.Item, BaseViewHolder>(object : DiffUtil.ItemCallback<RouteAdapter.Item>() {
    override fun areContentsTheSame(oldItem: RouteAdapter.Item, newItem: RouteAdapter.Item): Boolean = oldItem == newItem

    /**
     * Items must share a RowType first; then month headers match on an equal RoutePeriod and
     * routes on an equal Route, while folders and both card kinds always return false, so DiffUtil
     * shows any change to them as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: RouteAdapter.Item, newItem: RouteAdapter.Item): Boolean {
        return (oldItem.type == newItem.type) &&
                when {
                    oldItem is RouteAdapter.Item.RowPeriodHeader && newItem is RouteAdapter.Item.RowPeriodHeader -> oldItem.data == newItem.data
                    // Whole-value equality: a route whose name or stats changed is not the same
                    // item, so it is animated as replaced rather than updated in place.
                    oldItem is RouteAdapter.Item.RouteItem && newItem is RouteAdapter.Item.RouteItem -> oldItem.route == newItem.route
                    else -> false
                }
    }
}) {
    // Columns shown in each route row, read on every bind; starts as the constructor list and is
    // replaced by submitRows.
    private var rows: List<RecordingData> = _recordingDataList
    val recordingDataList: List<RecordingData>
        get() = rows

    // Each viewType is what getItemViewType returns and what onCreateViewHolder switches on, so
    // the values must stay distinct; a duplicate would always resolve to the first matching
    // branch.
    enum class RowType(val viewType: Int, val isHeader: Boolean) {
        HEADER_MONTH(IdRes.view_type_header_month, true),
        HEADER_DEVICE(IdRes.view_type_header_device, true),
        ROUTE(IdRes.view_type_route, false),
        ROUTE_FOLDER(IdRes.view_type_route_folder, false),
        HEADER_INFO(IdRes.view_type_header_info, true),
        HEADER_EXPLORER(IdRes.view_type_header_explorer, true),
    }

    // Each subclass fixes its RowType, which is what links a paged item to its holder; the holders
    // cast getRow() to the subclass they expect.
    sealed class Item(val type: RowType) {
        data class RowPeriodHeader(val data: RoutePeriod) : Item(RowType.HEADER_MONTH)
        data class RouteItem(val route: Route) : Item(RowType.ROUTE)
        data class FolderItem(val folder: Folder) : Item(RowType.ROUTE_FOLDER)
        /**
         * Destructured by InformationCardHolder as (type, title, message).
         */
        data class InformationCard(val card: Triple<InformationCardType, String, String>) : Item(RowType.HEADER_INFO)
        /**
         * Destructured by ExplorerCardHolder as (message, feature).
         */
        data class FeatureRequiredCard(val card: Pair<String, Feature>) : Item(RowType.HEADER_EXPLORER)
    }

    // peek reads the presented item without asking Paging to load more; a null slot, such as a
    // placeholder not yet loaded, is given the route layout.
    override fun getItemViewType(position: Int): Int = peek(position)?.type?.viewType ?: RowType.ROUTE.viewType

    // The show* flags are applied once per created route view; RouteViewHolder.bind sets date,
    // rating and privacy visibility again from route data, so for those three views these values
    // only hold until the first bind.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            RowType.HEADER_MONTH.viewType -> MonthHeaderHolder(ItemRoutesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            RowType.HEADER_DEVICE.viewType -> DeviceHeaderHolder(ItemRoutesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            RowType.HEADER_INFO.viewType -> InformationCardHolder(com.welrebex.android.ui.common.widget.InformationCard(parent.context, null))
            RowType.HEADER_EXPLORER.viewType -> ExplorerCardHolder(ExplorerCard(parent.context))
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
        // getItem, unlike peek, tells Paging this position was accessed, which can trigger loading
        // of the next page; a null placeholder is passed on as is.
        holder.bindRow(getItem(position))
    }

    // Equal lists are ignored; otherwise every row, headers included, is notified as changed so
    // route rows rebind and rebuild their three data slots from the new list.
    fun submitRows(items: List<RecordingData>) {
        if (rows != items) {
            rows = items
            notifyItemRangeChanged(0, itemCount)
        }
    }

    // Renders a month header: the formatted month on one line and a count, distance and duration
    // summary below it.
    inner class MonthHeaderHolder(private val binding: ItemRoutesHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            (getRow() as Item.RowPeriodHeader?)?.also { rowPeriodHeader ->
                binding.txtMonth.isAllCaps = true
                // All-caps is set on every bind because the fallback below turns it off and the
                // holder may be recycled. Example: period "2023-05" becomes "2023-05-01",
                // LocalDate epoch day 19478, times 86,400,000 gives 1,682,899,200,000 ms, which is
                // passed to formatWithPattern with "MMM yyyy". A period that does not parse as a
                // four-digit year and two-digit month is shown as raw text instead.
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
                    instant.formatWithPattern("MMM yyyy")
                } catch (e: DateTimeParseException) {
                    binding.txtMonth.isAllCaps = false
                    rowPeriodHeader.data.period
                }
                // The plural string is used only when nbHistoric is above 1, so both 0 and 1 use
                // the singular; {num}, {distance} and {duration} are then substituted, with
                // sumDuration scaled by 1000 before formatDuration, just as formatValue scales
                // route duration.
                val text = itemView.context.getString(if (rowPeriodHeader.data.nbHistoric > 1) AppStrings.routes_period_summary_plural else AppStrings.routes_period_summary)
                binding.txtStats.text = text.replace("{num}", rowPeriodHeader.data.nbHistoric.toString())
                    .replace("{distance}", rowPeriodHeader.data.sumLength.toDouble().formatDistance(systemUnit))
                    .replace("{duration}", (rowPeriodHeader.data.sumDuration * 1000).formatDuration())
            }
        }
    }

    // bind leaves the inflated header layout as it is.
    inner class DeviceHeaderHolder(private val binding: ItemRoutesHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind() { }
    }

    /** A card at the head of the list; a pinned one lets touches through to its button. */
    open class HeaderViewHolder(view: View) : BaseViewHolder(view)

    // Copies the card triple onto the widget; a null row leaves the card as it was.
    inner class InformationCardHolder(private val card: com.welrebex.android.ui.common.widget.InformationCard) : HeaderViewHolder(card) {
        override fun bind() {
            (getRow() as Item.InformationCard?)?.card?.also { (type, title, message) ->
                card.type = type
                card.title = title
                card.message = message
            }
        }
    }

    // Copies the message and required feature onto the card; a null row leaves it as it was.
    inner class ExplorerCardHolder(private val card: ExplorerCard) : HeaderViewHolder(card) {
        override fun bind() {
            (getRow() as Item.FeatureRequiredCard?)?.card?.also { (message, feature) ->
                card.message = message
                card.feature = feature
            }
        }
    }

    // Folder row: thumbnail, name, route count and a delete button.
    inner class FolderViewHolder(private val binding: ItemRouteFolderBinding) : BaseViewHolder(binding.root) {
        /**
         * Pending Coil request for the folder thumbnail, kept so a rebind or detach can cancel it
         * before it fills a view now showing another folder.
         */
        private var imageDisposable: coil.request.Disposable? = null

        init {
            // Listeners are set once per holder and read the row at click time, so a recycled
            // holder reports the folder it currently shows.
            itemView.setOnClickListener {
                (getRow() as Item.FolderItem?)?.also { rowFolder ->
                    adapterListener.onFolderClick(rowFolder.folder, itemView)
                }
            }
            binding.deleteButton.setOnClickListener {
                // With no row bound, the id falls back to 0.
                val folderId = (getRow() as Item.FolderItem?)?.folder?.id ?: 0L
                adapterListener.onFolderDelete(folderId, binding.deleteButton)
            }
        }

        override fun bind() {
            (getRow() as Item.FolderItem?)?.also { rowFolder ->
                val folder = rowFolder.folder
                // A folder with no routes stays visible but disabled, so its click listener does
                // not fire.
                itemView.isEnabled = folder.routesCount > 0

                // Cancels the previous folder's request and resets to FIT_CENTER, the scale used
                // for the placeholder, before the new load starts.
                imageDisposable?.dispose()
                binding.image.scaleType = ImageView.ScaleType.FIT_CENTER

                // Uses the app-wide Coil loader rather than the injected imageLoader; placeholder,
                // error and fallback (a null thumbnailUrl) all show the same drawable.
                imageDisposable = Coil.imageLoader(binding.image.context).enqueue(ImageRequest.Builder(binding.image.context).data(folder.thumbnailUrl).target(binding.image)
                    .allowHardware(false)
                    .placeholder(AppDrawables.thumbnail_placeholder)
                    .error(AppDrawables.thumbnail_placeholder)
                    .fallback(AppDrawables.thumbnail_placeholder)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(req: ImageRequest) {
                        }

                        override fun onError(req: ImageRequest, e: ErrorResult) {
                            binding.image.scaleType = ImageView.ScaleType.FIT_CENTER
                        }

                        override fun onCancel(req: ImageRequest) {
                        }

                        // Only a real thumbnail is cropped to fill the view; onError restores
                        // FIT_CENTER for the placeholder.
                        override fun onSuccess(req: ImageRequest, res: SuccessResult) {
                            binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    })
                    .build())

                binding.txtTitle.text = folder.name
                // The plural string is used only for counts above 1.
                val nbRouteStr = if (folder.routesCount > 1) AppStrings.folder_routes_count_plural else AppStrings.folder_routes_count
                binding.txtStats.text = itemView.context.getString(nbRouteStr).replace("{num}", folder.routesCount.toString())
                // Folder id -1 gets no delete button.
                binding.deleteButton.isVisible = folder.id != -1L
            }
        }

        /**
         * Stores in reloadOnAttach whether the thumbnail request had not yet completed or been
         * cancelled, then cancels it.
         */
        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            reloadOnAttach = imageDisposable?.isDisposed == false
            imageDisposable?.dispose()
        }
    }

    // Route row: name, index, thumbnail, activity icon, date or pending label, rating, privacy
    // mark, sponsor logo or delete button, and up to three data slots.
    inner class RouteViewHolder(private val binding: ItemRouteBinding) : BaseViewHolder(binding.root) {
        /**
         * Rx subscription that resolves the thumbnail URL; imageDisposable is the Coil load it
         * starts, and sponsorLogoDisposable is the logo load. All three are cancelled on detach.
         */
        private var thumbnailJob: Disposable? = null
        private var imageDisposable: coil.request.Disposable? = null
        private var sponsorLogoDisposable: coil.request.Disposable? = null
        private val sponsorLogoTarget: LogoImageTarget
        init {
            sponsorLogoTarget = LogoImageTarget(binding.sponsorLogo)
            // Reads the row at click time; the id is 0 when there is no row or the route has no
            // id.
            itemView.setOnClickListener {
                val routeId = (getRow() as Item.RouteItem?)?.route?.id ?: 0L
                adapterListener.onRouteClick(routeId, itemView)
            }
        }

        override fun bind() {
            (getRow() as Item.RouteItem?)?.route?.also { route ->
                binding.root.transitionName = "$sharedViewIdPrefix${route.id}"
                // The name is trimmed and its first character uppercased with Locale.ROOT, so "
                // hike  " becomes "Hike"; an empty name stays empty and a null name clears the
                // text.
                binding.txtName.text = route.name?.trim()?.let {
                    if (it.isEmpty()) it else "${it.substring(0, 1).uppercase(Locale.ROOT)}${it.substring(1)}"
                }

                binding.txtName.maxLines = maxLines

                (if (route.downloaded) ContextCompat.getDrawable(itemView.context, AppDrawables.ic_downloaded) else null)?.also { drawable ->
                    val color = MaterialColors.getColor(itemView, com.google.android.material.R.attr.colorPrimary)
                    // Tints the downloaded icon with colorPrimary; for routes not downloaded, the
                    // chain carries null to the next also, which clears any start drawable left by
                    // a recycled row.
                    drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                }.also { drawable ->
                    binding.txtName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                }

                // pickColor chooses a colour from indexColors by route index, while the label is
                // 1-based: index 0 shows "1".
                binding.indexColor.setImageDrawable(ColorDrawable(pickColor(indexColors, itemView.context, route.index)))
                binding.txtIndex.text = (route.index + 1).toString()

                // Both thumbnail stages from the previous route are cancelled before loading, so a
                // late result cannot land on this row.
                imageDisposable?.dispose()
                thumbnailJob?.dispose()

                if (!route.legacyGpx) {
                    // The placeholder is set first; it stays if the route has no id or no
                    // thumbnails, or if getThumbnail yields nothing.
                    binding.thumbnail.setImageResource(AppDrawables.thumbnail_placeholder)
                    route.id?.also {
                        // The Coil request starts only once the subscription emits, and its
                        // disposable is stored so detach or the next bind can cancel it; errors
                        // are printed by PrintStackTraceConsumer and leave the placeholder.
                        thumbnailJob = (route.thumbnails?.getThumbnail(it, RouteThumbnailShape.SQUARE, RouteThumbnailSize.SMALL, thumbnailRepository))
                            ?.subscribe({ thumbnail ->
                                imageDisposable = Coil.imageLoader(binding.thumbnail.context).enqueue(ImageRequest.Builder(binding.thumbnail.context).data(thumbnail.url).target(binding.thumbnail)
                                    .placeholder(AppDrawables.thumbnail_placeholder)
                                    .error(AppDrawables.thumbnail_placeholder)
                                    .fallback(AppDrawables.thumbnail_placeholder)
                                    .allowHardware(false)
                                    .crossfade(true)
                                    .build())
                            }, PrintStackTraceConsumer)
                    }
                } else {
                    // Legacy GPX routes get a fixed drawable; this request is not kept in
                    // imageDisposable.
                    Coil.imageLoader(binding.thumbnail.context).enqueue(ImageRequest.Builder(binding.thumbnail.context).data(AppDrawables.legacy_gpx_thumbnail).target(binding.thumbnail)
                        .allowHardware(false)
                        .build())
                }

                // Hidden first so a recycled row does not keep the previous route's icon; it is
                // shown again only when an activity matches by id and its drawable loads.
                binding.activityIcon.isVisible = false
                val activity = RouteActivity.values().firstOrNull { route.activity?.id == it.id }
                activity?.also {
                    ContextCompat.getDrawable(itemView.context, it.iconRes)?.also { activityDrawable ->
                        binding.activityIcon.setImageDrawable(DrawableWrapperCompat(activityDrawable))
                        binding.activityIcon.scaleType = ImageView.ScaleType.MATRIX
                        // Target square of 25 dp in pixels, e.g. 50 px at density 2.0;
                        // setRectToRect scales the drawable's bounds into it, keeping the aspect
                        // ratio, centred.
                        val size = 25 * itemView.resources.displayMetrics.density

                        binding.activityIcon.imageMatrix = Matrix().also { matrix ->
                            val src = RectF(activityDrawable.bounds)
                            val dst = RectF(0f, 0f, size, size)
                            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
                        }
                        // Legacy GPX routes never show the activity icon.
                        binding.activityIcon.isVisible = !route.legacyGpx
                    }
                }

                // The date and its separator start hidden on each bind. A legacy route with a null
                // createdAt also passes the check below and shows the string with an empty date.
                binding.date.isVisible = false
                binding.sep0.isVisible = false
                // Legacy GPX routes show their date too, unless it is exactly the epoch
                if (showDate || (route.legacyGpx && route.createdAt?.toEpochMilli() != 0L)) {
                    binding.date.text = if (route.legacyGpx) {
                        itemView.context.getString(AppStrings.routes_imported_gpx_date).replace("\$date", route.createdAt?.let { it.formatInstantMedium(route.zoneId) } ?: "")
                    } else {
                        route.createdAt?.let { it.formatInstantMedium(route.zoneId) }
                    }
                    binding.date.isVisible = true
                    binding.sep0.isVisible = true
                }

                // A route is pending when it has a databaseId, or when a TRACE adapter shows a
                // route not yet analysed; the pending label then replaces any date text and the
                // row is disabled.
                val isPlanned = route.databaseId != null || (route.analysedAt == null && routeType == RouteType.TRACE)
                if (isPlanned) {
                    binding.date.setText(AppStrings.route_pending)
                    binding.date.isVisible = true
                    binding.sep0.isVisible = true
                }
                itemView.isEnabled = !isPlanned

                // The rating needs the showRating flag, a rating on the route and a non-legacy
                // route; sep1 follows it, and a missing average shows 0.
                binding.rating.isVisible = ((showRating && route.hasRating) && !route.legacyGpx)
                binding.sep1.isVisible = binding.rating.isVisible
                binding.rating.rating = route.rateAverage?.toFloat() ?: 0f

                // isPrivate is nullable, so only an explicit true shows the mark.
                binding.privacyPolicy.isVisible = (showPrivacyPolicy && route.isPrivate == true) && !route.legacyGpx

                // Invisible rather than gone, so the logo's space stays reserved even when nothing
                // is loaded below.
                binding.sponsorLogo.isInvisible = true

                // A logo is requested only for non-legacy routes without a deviceId, with
                // trademarks allowed and a logo URL present; it uses the injected imageLoader and
                // LogoImageTarget.
                if (!route.legacyGpx && route.deviceId == null && !hideTrademark) {
                    route.trademark?.logoSrc?.also { logoUrl ->
                        sponsorLogoDisposable?.dispose()
                        sponsorLogoDisposable = imageLoader.enqueue(ImageRequest.Builder(itemView.context).data(logoUrl).target(sponsorLogoTarget).crossfade(true).allowHardware(false).build())
                    }
                }

                // The delete button is hidden under the same three conditions that allow a logo,
                // so it shows for legacy routes, device routes or when trademarks are hidden.
                binding.deleteButton.isGone = !route.legacyGpx && route.deviceId == null && !hideTrademark
                binding.deleteButton.setOnClickListener {
                    // Falls back from id to databaseId, then to 0.
                    val routeId = route.id ?: route.databaseId ?: 0L
                    adapterListener.onRouteDelete(routeId, binding.deleteButton)
                }

                // Slots 0 to 2 mirror the first three entries of recordingDataList; a missing
                // entry hides its slot, and a null formatted value is shown as empty.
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

            // Runs even when no route row is bound; it then does nothing.
            highlightIfSelected()
        }

        /**
         * Maps a recording-data kind to display text for this route: a missing distance or
         * duration counts as 0, duration is multiplied by 1000 before formatting, a missing
         * average speed shows "-", missing elevation returns null, and other kinds give an empty
         * string.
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

        /**
         * Compares the route id as a string with selectedRouteId, so a null selection never
         * matches; a match calls onRouteHighlighted on every bind of that row, not just once.
         */
        private fun highlightIfSelected() {
            (getRow() as Item.RouteItem?)?.route.also { route ->
                if (route?.id?.let { it.toString() == selectedRouteId } == true) {
                    adapterListener.onRouteHighlighted(route?.id ?: 0L, itemView)
                }
            }
        }

        /**
         * Stores in reloadOnAttach whether the thumbnail lookup or its image load was still
         * unfinished, then cancels both and the logo load; the logo does not count toward
         * reloadOnAttach.
         */
        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            reloadOnAttach = thumbnailJob?.isDisposed == false || imageDisposable?.isDisposed == false
            thumbnailJob?.dispose()

            imageDisposable?.dispose()

            sponsorLogoDisposable?.dispose()
        }
    }

    // Legacy GPX files come as routes of their own type.
    private val Route.legacyGpx: Boolean get() = type == RouteType.LEGACY_GPX

    // Ids passed here fall back to 0 when the row or route has none; every callback also receives
    // the view involved, such as the row or its delete button.
    interface RouteActionListener {
        fun onRouteClick(id: Long, view: View)
        fun onRouteDelete(id: Long, view: View)
        fun onRouteHighlighted(id: Long, view: View)
        fun onFolderDelete(id: Long, view: View)
        fun onFolderClick(folder: Folder, view: View)
    }

    // Supplies the injected imageLoader and reads the user's unit preference through getOrDefault;
    // default arguments are evaluated on each create call, so a changed preference applies to
    // adapters created later. transitionNamePrefix becomes the row transition-name prefix, and
    // recordingDataList defaults to distance then ascent.
    class RouteAdapterFactory @Inject constructor(private val imageLoader: ImageLoader, private val userRepository: UserRepository) {
        fun create(
            thumbnailRepository: ThumbnailRepository,
            routeType: RouteType,
            selectedRouteId: String? = null,
            transitionNamePrefix: String = "",
            systemUnit: SystemUnit = userRepository.data?.preferenceUnit.getOrDefault(),
            showIndex: Boolean = false,
            indexColors: IntArray = intArrayOf(),
            showDate: Boolean = false,
            showRating: Boolean = true,
            showPrivacyPolicy: Boolean = true,
            hideTrademark: Boolean = false,
            maxLines: Int = 2,
            recordingDataList: List<RecordingData> = listOf(RecordingData.DISTANCE, RecordingData.ASCENT),
            listener: RouteActionListener
        ): RouteAdapter = RouteAdapter(imageLoader, thumbnailRepository, routeType, selectedRouteId, transitionNamePrefix, systemUnit,
            showIndex, indexColors, showDate, showRating, showPrivacyPolicy, hideTrademark, maxLines, recordingDataList, listener)
    }
}
