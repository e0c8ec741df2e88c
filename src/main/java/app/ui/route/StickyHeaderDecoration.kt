package app.ui.route

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

/**
 * A sticky header decoration for RecyclerViews that groups items under section headers.
 *
 * This decoration:
 *
 *  * Keeps bound header view holders cached by header position
 *  * Draws the header of the section of the first visible item at the top of the list
 *  * Pushes the current header up when the next section header reaches it
 *  * Starts below the visible part of an optional [PinnedRouteHeaderDecoration] header
 *
 *
 * **Usage:**
 * ```kotlin
 * recyclerView.addItemDecoration(StickyHeaderDecoration(
 * parent = recyclerView,
 * isHeader = { position -> isHeaderPosition(position) }
 * ))
 * ```
 */
class StickyHeaderDecoration(
    parent: RecyclerView,
    private val pinnedHeaderDecoration: PinnedRouteHeaderDecoration? = null,
    private val isHeader: (Int) -> Boolean,
) : RecyclerView.ItemDecoration() {
    /**
     * Bound [RecyclerView.ViewHolder] for each header position. Cleared whenever the adapter data
     * or the layout changes.
     */
    private val headerViews: MutableMap<Int, RecyclerView.ViewHolder> = mutableMapOf()

    /**
     * Cached holders are keyed by adapter position, so any insert, removal, move or change shifts
     * positions and the whole cache is dropped. Only an adapter already set when this decoration
     * is built gets the observer.
     */
    init {
        // Register for adapter changes to properly clear the cache
        parent.adapter?.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    headerViews.clear()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    onChanged()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    onChanged()
                }
            })

        // Clear cache when layout changes (orientation, size, etc.)
        parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            headerViews.clear()
        }
    }

    /**
     * Draws the header of the current section, pushed up by the next section header when it
     * reaches the current one.
     *
     * @param c The Canvas to draw on
     * @param parent The RecyclerView
     * @param state The RecyclerView's State
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Visible height of the pinned header, below which the sticky header is drawn
        val topOffset = pinnedHeaderDecoration?.let { it.headerHeight - it.scrollOffset } ?: 0

        // Find the first visible item
        val topChild = parent.children
            .firstOrNull { view -> view.bottom >= topOffset }
            ?: return

        val topChildPosition = parent.getChildAdapterPosition(topChild)
        // A child reporting NO_POSITION cannot be traced back to a section header, so nothing is
        // drawn for this frame.
        if (topChildPosition == RecyclerView.NO_POSITION) return

        // Get the header view for the top section
        val headerView = obtainHeaderView(topChildPosition, parent) ?: return
        val positioner = headerView

        // Handle smooth transition between headers
        val childInContact = findChildContaining(parent, positioner.height + topOffset)
        // The contact point is the sticky header's bottom edge. With a header height of 48 and a
        // topOffset of 20 it is 68. A section header covering that point pushes the current one
        // up; any other child leaves it resting just below the pinned area.
        if (childInContact != null &&
            parent.getChildAdapterPosition(childInContact).let { it != RecyclerView.NO_POSITION && isHeader(it) }
        ) {
            drawPushedHeader(c, positioner, childInContact)
        } else {
            drawView(c, positioner, topOffset)
        }
    }

    /**
     * Draws the header view translated down by the given offset.
     *
     * @param c The Canvas to draw on
     * @param view The header view to draw
     * @param offset The Y offset at which to draw the header
     */
    private fun drawView(c: Canvas, view: View, offset: Int) {
        // save/restore keeps the translation from leaking into later drawing on the same canvas.
        c.save()
        c.translate(0f, offset.toFloat())
        view.draw(c)
        c.restore()
    }

    /**
     * Finds the child view that contains a given point. This is used to determine if there's a new
     * section header coming up that needs a push animation.
     *
     * @param parent The RecyclerView
     * @param contactPoint The Y coordinate to check
     * @return The child view that contains the point, or null if none
     */
    private fun findChildContaining(parent: RecyclerView, contactPoint: Int): View? {
        // top <= point < bottom, so a point exactly on a boundary belongs to the lower child.
        return parent.children
            .firstOrNull { child -> child.bottom > contactPoint && child.top <= contactPoint }
    }

    /**
     * Finds the correct header position for a given item position. Searches backwards from the
     * given position to find the most recent header.
     *
     * @param itemPosition The position of the item to find a header for
     * @return The header position, or -1 if none found
     */
    private fun findHeaderPosition(itemPosition: Int): Int {
        var currentPosition = itemPosition
        // Walks back to the nearest header at or before itemPosition, including itemPosition
        // itself. isHeader is never called with a negative position. With no header down to 0 the
        // result is -1.
        while (!isHeader(currentPosition)) {
            currentPosition--
            if (currentPosition < 0) {
                currentPosition = -1
                break
            }
        }
        return currentPosition
    }

    /**
     * Gets or creates the header view for the section containing the given item position.
     *
     * @param position The position of the item to find a header for
     * @param view The RecyclerView
     * @return The header view, or null if none found
     */
    private fun obtainHeaderView(position: Int, view: RecyclerView): View? {
        view.adapter ?: return null

        val headerPosition = findHeaderPosition(position)
        if (headerPosition == -1) return null

        val headerVtype = view.adapter?.getItemViewType(headerPosition) ?: return null

        // Try to find a cached header view with the correct position and type
        val headerEntry =
            headerViews.entries.firstOrNull {
                // The view type must also match, so a cached holder whose position now holds a
                // different type is rebuilt instead of reused.
                it.key == headerPosition && it.value.itemViewType == headerVtype
            }
        if (headerEntry != null) return headerEntry.value.itemView

        // If not found, create a new header view and add it to the cache
        return view.adapter
            ?.createViewHolder(view, headerVtype)
            ?.also {
                (view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.bindViewHolder(it, headerPosition)
                // The header holder is never attached to the RecyclerView, so it gets no layout
                // pass there. It must be measured and laid out here or it would draw with zero
                // size.
                measureAndLayout(view, it.itemView)
                headerViews[headerPosition] = it
            }?.itemView
    }

    /** Measures and lays out the header view according to the RecyclerView's dimensions. */
    private fun measureAndLayout(parent: ViewGroup, view: View) {
        // Width is forced to the list width. Height is UNSPECIFIED, so the header takes its
        // natural height. The list padding is subtracted in both directions.
        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(
                parent.height,
                View.MeasureSpec.UNSPECIFIED
            )

        val childWidthSpec =
            ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.paddingLeft + parent.paddingRight,
                view.layoutParams.width
            )
        val childHeightSpec =
            ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.paddingTop + parent.paddingBottom,
                view.layoutParams.height
            )

        view.measure(childWidthSpec, childHeightSpec)
        // Laid out at the origin; the on-screen position comes only from the canvas translation
        // when drawn.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Draws a header that's being pushed up by the next section header.
     *
     * @param c The Canvas to draw on
     * @param currentHeader The current section's header view
     * @param upcomingHeader The next section's header view
     */
    private fun drawPushedHeader(
        c: Canvas,
        currentHeader: View,
        upcomingHeader: View
    ) {
        // Calculate how much the current header needs to be pushed up
        val upcomingTop = upcomingHeader.top - currentHeader.height
        // Places the current header so its bottom meets the upcoming header's top. An upcoming top
        // of 50 and a height of 48 translate it to y 2; a top of 10 gives -38, mostly off screen.
        c.save()
        c.translate(
            0f,
            upcomingTop.toFloat()
        )
        currentHeader.draw(c)
        c.restore()
    }
}
