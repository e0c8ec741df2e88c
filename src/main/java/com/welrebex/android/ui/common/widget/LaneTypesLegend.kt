/*
 * A legend for a route's mix of lane types, with one icon-plus-label item per class whose ratio is
 * non-zero, ordered from the largest share to the smallest. Setting the road classes removes and
 * re-inflates the item views and registers them with a Flow helper. Orientation and unit changes
 * only rebind the existing items by index. Rebinding relies on the Flow's referenced ids being in
 * the same order as the list returned by getList. When there is no data, only the "not available"
 * text is shown.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses
import app.ui.binding.FlowTextBinding
import app.ui.binding.ImageTextBinding
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.WidgetStyleables
import app.util.formatDistance
import util.toPercentString
import kotlin.math.roundToInt

class LaneTypesLegend(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    val binding = FlowTextBinding.inflate(LayoutInflater.from(context), this)

    var orientation = LinearLayout.HORIZONTAL
    set(value) {
        field = value
        // In vertical mode, each item wraps onto its own line. In horizontal mode, up to 100 items
        // share aligned rows.
        binding.flow.setMaxElementsWrap(if (value == LinearLayout.VERTICAL) 1 else 100)
        binding.flow.setWrapMode(if (value == LinearLayout.VERTICAL) Flow.WRAP_CHAIN else Flow.WRAP_ALIGNED)
        // Position i in the referenced ids matches entry i of getList, because rebuildItems adds
        // the views in that order.
        binding.flow.referencedIds.forEachIndexed { i, id ->
            bindItem(ImageTextBinding.bind(findViewById(id)), i)
        }
    }

    var systemUnit: SystemUnit = SystemUnit.METRIC
    set(value) {
        if (field != value) {
            field = value
            binding.flow.referencedIds.forEachIndexed { i, id ->
                bindItem(ImageTextBinding.bind(findViewById(id)), i)
            }
        }
    }

    var roadClasses: RoadClasses? = null
    set(value) {
        // For change detection, a value without data counts as null, so switching from null to an
        // empty value does not rebuild.
        if (field != (if (value?.hasData == true) value else null)) {
            field = value
            rebuildItems()
        }
    }

    var notAvailableMessage: CharSequence?
        get() = binding.textView.text
        set(value) {
            binding.textView.text = value
        }

    private fun rebuildItems() {
        // The item views are removed from the layout as well as from the Flow. Otherwise the old
        // views would remain as unconstrained children.
        binding.flow.referencedIds.forEach { id ->
            removeView(findViewById(id))
        }
        binding.flow.referencedIds = intArrayOf()

        binding.textView.isVisible = roadClasses?.hasData != true

        getList().forEachIndexed { i, item ->
            val itemBinding = ImageTextBinding.inflate(LayoutInflater.from(context), this, false)
            val params = itemBinding.root.layoutParams as ConstraintLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemBinding.root.layoutParams = params
            // The Flow tracks its children by view id, so each new item needs a unique id before
            // it is added.
            itemBinding.root.id = ViewCompat.generateViewId()

            itemBinding.iconImage.setImageResource(when (item.first as String) {
                "track" -> DrawableIds.track
                "path" -> DrawableIds.path
                "orRoad" -> DrawableIds.road
                "cycleway" -> DrawableIds.cycleway
                else -> DrawableIds.undefined
            })

            bindItem(itemBinding, i)

            // The item must be a child of this layout before the Flow can reference it.
            addView(itemBinding.root)
            binding.flow.addView(itemBinding.root)
        }
    }

    private fun bindItem(itemBinding: ImageTextBinding, i: Int) {
        val list = getList()
        // The icon is 20dp wide in a horizontal legend and 30dp in a vertical one, for example 60
        // px at density 2.0 when vertical.
        val iconSize = (resources.displayMetrics.density * (if (orientation == LinearLayout.HORIZONTAL) 20 else 30)).roundToInt()

        itemBinding.iconImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.width = iconSize
            this.height = iconSize
        }

        // With no data, the total is 0, so the distance part of the label becomes zero.
        itemBinding.subtitleText.text = formatLabel(list[i].second, roadClasses?.total ?: 0L, systemUnit)
        itemBinding.titleText.also {
            it.setText(when (list[i].first as String) {
                "track" -> StringIds.laneType_track
                "path" -> StringIds.laneType_path
                "orRoad" -> StringIds.laneType_road
                "cycleway" -> StringIds.laneType_cycleway
                else -> StringIds.laneType_undefined
            })
            // Lane-type names appear only in the vertical layout. The horizontal layout shows just
            // an icon and a percentage.
            it.isVisible = orientation == LinearLayout.VERTICAL
        }

        val padding = resources.getDimensionPixelSize(
            if (orientation == LinearLayout.HORIZONTAL) DimenIds.legendPaddingHorizontal else DimenIds.legendPaddingVertical)

        itemBinding.subtitleText.setPadding(padding, 0, padding, 0)
    }

    private class LegendRatioComparator : Comparator<Pair<String, Float>> {
        override fun compare(a: Pair<String, Float>, b: Pair<String, Float>): Int {
            // The arguments are swapped to give a descending order by ratio.
            return compareValues(b.second, a.second)
        }
    }

    private fun formatLabel(ratio: Float, total: Long, systemUnit: SystemUnit): String {
        // For example, a ratio of 0.25 with a total of 12000 gives the percent string of 25 and a
        // distance of 3000 formatted in the chosen unit. The distance appears only when vertical.
        val percent = (100 * ratio).roundToInt().toPercentString()
        val distance = " (${(ratio * total).toDouble().formatDistance(systemUnit)})"
        return if (orientation == LinearLayout.VERTICAL) "$percent $distance" else percent
    }

    fun getList(): List<Pair<String, Float>> {
        return listOf(
            "orRoad" to (roadClasses?.orRoadRatio ?: 0f),
            "track" to (roadClasses?.trackRatio ?: 0f),
            "path" to (roadClasses?.pathRatio ?: 0f),
            "cycleway" to (roadClasses?.cyclewayRatio ?: 0f),
            "undefined" to (roadClasses?.undefinedRatio ?: 0f),
        ).sortedWith(LegendRatioComparator()).filter { it.second != 0f }
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, WidgetStyleables.LaneTypesLegend)

        notAvailableMessage = ta.getString(WidgetStyleables.LaneTypesLegend_notAvailableMessage)
        // Set before any road classes exist, so at this point the Flow has no items to rebind.
        orientation = ta.getInt(WidgetStyleables.LaneTypesLegend_legendOrientation, LinearLayout.HORIZONTAL)

        ta.recycle()
    }
}
