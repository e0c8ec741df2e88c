/*
 * Results arrive from the view model's route-search API, are switched to the main thread and
 * replace the list; a failure goes to the fragment's error display instead. Each request is handed
 * to addDisposable. Tapping a row passes the place's name and coordinates to the search screen's
 * view model, then dismisses the dialog.
 */
package com.welrebex.android.ui.main.search.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.resources.R
import app.ui.binding.SearchListBinding
import app.util.showFragmentError
import app.util.viewBinding
import com.welrebex.android.data.model.GeocodeItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import route.search.RouteSearchViewModel

/**
 * The place search that the search tab's header opens (SearchFragmentDirections.toDefaultSearch,
 * destination searchDialog): the name typed is geocoded when the keyboard's action is pressed, and
 * the place picked becomes the start of the search screen's route search.
 */
class SearchDialog : SearchDialogBase(R.layout.fragment_routes_list) {

    private val binding by viewBinding { SearchListBinding.bind(it) }

    // The search screen's own view model, as SearchFiltersDialog reaches it.
    private val viewModel: RouteSearchViewModel by viewModels(
        ownerProducer = { parentFragmentManager.primaryNavigationFragment!! },
    )

    /**
     * One adapter for the dialog's life; each new query's results replace its whole list.
     */
    private val places = PlaceAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.overlayFrame.isVisible = true
        binding.inputLayout.hint = getString(R.string.search_place_hint)
        // Pull-to-refresh is off, since a search only starts from the keyboard action.
        binding.refreshLayout.isEnabled = false
        binding.recyclerView.adapter = places
        // Any editor action, whatever its id, geocodes the current text; returning true marks the
        // action as handled.
        binding.editText.setOnEditorActionListener { field, _, _ ->
            addDisposable(
                viewModel.getRouteSearchApi().geocode(field.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ places.submitList(it) }, { showFragmentError(it) })
            )
            true
        }
    }

    private fun onPlaceClicked(place: GeocodeItem) {
        // A place without a location is ignored and the dialog stays open.
        val location = place.location ?: return
        viewModel.applySearch(startName = place.name, startLatitude = location.latitude(), startLongitude = location.longitude())
        dismiss()
    }

    private inner class PlaceAdapter : BaseListAdapter<GeocodeItem>(emptyList()) {
        /**
         * Rows use the platform two-line item: the name on top, the info below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            PlaceViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))
    }

    private inner class PlaceViewHolder(view: View) : BaseViewHolder(view) {
        init {
            // The item is looked up when the row is tapped; a row without an item does nothing.
            view.setOnClickListener { getItem<GeocodeItem>()?.let(::onPlaceClicked) }
        }

        override fun bind() {
            val place = getItem<GeocodeItem>() ?: return
            itemView.findViewById<TextView>(android.R.id.text1).text = place.name
            itemView.findViewById<TextView>(android.R.id.text2).text = place.info
        }
    }
}
