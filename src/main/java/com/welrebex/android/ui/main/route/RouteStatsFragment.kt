/*
 * Lists route statistics grouped under headers and rebuilds the list each time the route view
 * model reports a refresh result. The observer fetches the current stats, flattens them through
 * buildRows into header and stat rows, and installs a fresh StatsAdapter. The adapter picks a
 * holder by the row's Type ordinal and uses row ids as stable ids. The view model is scoped to the
 * route nav graph, so it lives as long as that graph's back stack entry rather than this fragment.
 */
package com.welrebex.android.ui.main.route

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import com.welrebex.android.databinding.FragmentRouteStatsBinding
import com.welrebex.android.databinding.ItemRouteStatBinding
import com.welrebex.android.databinding.ItemRouteStatsHeaderBinding
import app.loadstate.dispatch
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.resources.LayoutIds
import app.resources.ViewIds
import app.util.viewBinding

class RouteStatsFragment : RouteStatsFragmentBase(LayoutIds.fragmentRouteStats) {

    private val binding by viewBinding { FragmentRouteStatsBinding.bind(it) }

    private val viewModel by hiltNavGraphViewModels<RouteViewModel>(ViewIds.route_nav_graph)

    private class StatRowHolder(private val binding: ItemRouteStatBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            // Returns without binding if the item is null. The cast expects only STAT rows here,
            // which getItemViewType and onCreateViewHolder arrange.
            val row = getItem() as StatsAdapter.StatsRow.RowStat? ?: return
            binding.titleText.text = row.stat.title
            binding.subtitleText.text = HtmlCompat.fromHtml(row.stat.formattedValue, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    private class HeaderHolder(private val binding: ItemRouteStatsHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            val header = getItem() as StatsAdapter.StatsRow.RowHeader?
            binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(header?.iconRes ?: 0, 0, 0, 0)
            binding.text.text = header?.title
        }
    }

    private class StatsAdapter(items: List<StatsAdapter.StatsRow>) : BaseListAdapter<StatsAdapter.StatsRow>(items) {

        init {
            setHasStableIds(true)
        }

        enum class Type {
            HEADER, STAT
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Any view type other than the HEADER ordinal gets a stat holder.
            return if (viewType == Type.HEADER.ordinal) {
                val binding = ItemRouteStatsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderHolder(binding)
            } else {
                val binding = ItemRouteStatBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StatRowHolder(binding)
            }
        }

        override fun getItemId(position: Int): Long {
            return getItem(position).id
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type.ordinal
        }

        sealed class StatsRow(val id: Long, val type: Type) {
            data class RowHeader(val headerId: Long, val title: String, val iconRes: Int) : StatsRow(headerId, Type.HEADER)
            data class RowStat(val statId: Long, val stat: RouteViewModel.RouteStat) : StatsRow(statId, Type.STAT)
        }

        companion object {
            /**
             * Example: stats A(g1,i1), B(g2,i2), C(g1,i1) become Header(-1,g1), Stat(0,A),
             * Stat(1,C), Header(-2,g2), Stat(2,B). groupBy keeps first-appearance order, and the
             * same group name with a different icon forms a separate section. Ids follow this
             * order, so they are recomputed on every call.
             */
            fun buildRows(list: List<RouteViewModel.RouteStat>): List<StatsRow> {
                var counter = 0L
                // Header ids count down from -1 so they never clash with stat ids
                var headerCounter = 0L
                return list
                    .groupBy { stat -> stat.group to stat.iconRes }
                    .flatMap { (group, stats) ->
                        val (title, iconRes) = group
                        buildList<StatsRow> {
                            add(StatsRow.RowHeader(--headerCounter, title, iconRes))
                            addAll(stats.map { stat ->
                                StatsRow.RowStat(counter++, stat)
                            })
                        }
                    }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops layout-change animations in this view from also animating its parent containers.
        binding.root.layoutTransition?.setAnimateParentHierarchy(false)
        // A null stats list leaves the current adapter in place. Otherwise each result replaces
        // the whole adapter rather than updating rows.
        viewModel.routeRefreshLiveData.observe(viewLifecycleOwner) { result ->
            result.dispatch { _ ->
                viewModel.getRouteStats()
                    ?.let { StatsAdapter.buildRows(it) }
                    ?.let(::StatsAdapter)
                    ?.also { binding.recyclerView.adapter = it }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens if the parent is not a RouteFragment. Otherwise the parent's header
        // layout is pointed at this list's scroll state on every resume.
        val fragment = parentFragment as? RouteFragment
        fragment?.binding?.headerLayout?.updateScrollState(binding.recyclerView)
    }
}
