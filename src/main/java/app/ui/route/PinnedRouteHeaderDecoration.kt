package app.ui.route

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.ui.common.adapter.RouteAdapter

/**
 * RecyclerView ItemDecoration that pins the first item at the top of the list when it has the
 * header view type.
 *
 * The header is bound to its own view holder, measured against the RecyclerView and drawn on the
 * RecyclerView's canvas, shifted up by the tracked scroll offset.
 *
 * **How it works:**
 * - Inspects the first adapter item and binds it when it has the configured header viewType
 * - Draws the header at the top, moved up by the scroll offset
 * - Tracks scroll offset and header height; the offset stays between 0 and the header height
 * - Intercepts touches on the visible header area, unless the header is a
 * [RouteAdapter.HeaderViewHolder]
 *
 * **Usage:**
 * ```kotlin
 * val decoration = PinnedRouteHeaderDecoration(
 *     parent = recyclerView,
 *     headerType = headerViewType
 * )
 * recyclerView.addItemDecoration(decoration)
 * ```
 *
 * @param parent The RecyclerView to attach this decoration to
 * @param headerType The view type identifier for header items
 */
class PinnedRouteHeaderDecoration(parent: RecyclerView, private val headerType: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * Cached header view holder that's reused across draw calls. Cleared when the adapter data
     * changes.
     */
    private var pinnedHolder: RecyclerView.ViewHolder? = null

    /** Height of the pinned header in pixels. Updated when the header is measured. */
    var headerHeight = 0
        private set

    /** Current scroll offset in pixels. Used to track how far the list has scrolled. */
    var scrollOffset = 0
        /**
         * Read with headerHeight by StickyHeaderDecoration, which draws below the visible part,
         * headerHeight - scrollOffset.
         */
        private set

    /**
     * Whether the last scroll moved towards the top of the list. Decides whether the scroll
     * offset is clamped at 0 or at the header height.
     */
    private var atTop = false

    init {
        // Clear cache when adapter data changes
        parent.adapter?.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                // The holder is rebound and remeasured on the next draw. headerHeight is not reset
                // here and keeps its last measured value until then.
                override fun onChanged() {
                    pinnedHolder = null
                    scrollOffset = 0
                    atTop = false
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    onChanged()
                }
            })

        /**
         * Scroll listener that updates the header position as the user scrolls. This creates the
         * sticky header effect by adjusting the draw position.
         */
        parent.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A dy of 0 counts as moving towards the top.
                    atTop = dy <= 0
                    scrollOffset += dy
                    scrollOffset =
                        if (atTop) scrollOffset.coerceAtLeast(0)
                        else scrollOffset.coerceAtMost(headerHeight)
                }
            })

        /**
         * OnItemTouchListener that intercepts touches on the visible header area, so they don't
         * reach the items beneath it, unless the header holder handles touches itself.
         */
        // region: OnItemTouchListener
        parent.addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // The visible header strip is headerHeight - scrollOffset; at 100 and 40,
                    // touches above y 60 are taken. Returning true sends the rest of the gesture
                    // to the empty onTouchEvent, so it reaches no item. A
                    // RouteAdapter.HeaderViewHolder header lets touches through.
                    val holder = pinnedHolder
                    if (holder != null && e.y < (headerHeight - scrollOffset) && holder !is RouteAdapter.HeaderViewHolder) {
                        return true
                    }
                    return false
                }
            })
        // endregion
    }

    /**
     * Draws the pinned header at the top of the RecyclerView canvas.
     *
     * This method is called during the RecyclerView's draw cycle. It obtains the pinned header view
     * and draws it with the appropriate scroll offset.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val pinnedHeader = obtainPinnedHeader(parent) ?: return
        drawAtScrollOffset(canvas, pinnedHeader)
    }

    /**
     * Draws a view shifted up by the current scroll offset.
     *
     * @param canvas The Canvas to draw on
     * @param view The view to draw
     */
    private fun drawAtScrollOffset(canvas: Canvas, view: View) {
        canvas.save()
        // Moving up by scrollOffset makes the header scroll away with the list. At scrollOffset
        // equal to headerHeight it sits fully above the top edge.
        canvas.translate(0f, -scrollOffset.toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    /**
     * Obtains or creates the pinned header view holder.
     *
     * This method:
     * 1. Checks if the first item is a header type
     * 2. Returns the cached header holder if available
     * 3. Creates a new header holder if needed and binds it to position 0
     *
     * @param view The RecyclerView
     * @return The header view holder's view, or null if no header found
     */
    private fun obtainPinnedHeader(view: RecyclerView): View? {
        // region: Bind header view
        if (view.adapter == null) return null
        if (view.adapter?.itemCount == 0) return null
        // Only position 0 can be pinned. Its type is checked on every draw before the cache, so a
        // type change stops drawing without dropping the held holder.
        if (view.adapter?.getItemViewType(0) != this.headerType) {
            return null
        }
        // The held holder is returned without rebinding; new data shows only after the observer
        // clears it.
        if (pinnedHolder != null) return pinnedHolder?.itemView
        // view holder creation and binding
        return view.adapter
            ?.createViewHolder(view, this.headerType)
            ?.also {
                (view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.bindViewHolder(it, 0)
                // Measured before it is stored, so headerHeight is set by the time it is used for
                // scroll and touch handling.
                measureHeader(view, it.itemView)
                this.pinnedHolder = it
            }?.itemView
        // endregion
    }

    /**
     * Measures and lays out the header view according to the RecyclerView's dimensions. Also sets
     * the [headerHeight] for scroll calculations.
     *
     * @param parent The RecyclerView containing the header
     * @param view The header view to measure and layout
     */
    private fun measureHeader(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        // No padding is subtracted here, so the header spans the full RecyclerView width.
        val childWidthSpec =
            ViewGroup.getChildMeasureSpec(widthSpec, 0, view.layoutParams.width)
        val childHeightSpec =
            ViewGroup.getChildMeasureSpec(heightSpec, 0, view.layoutParams.height)

        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        headerHeight = view.measuredHeight
    }
}
