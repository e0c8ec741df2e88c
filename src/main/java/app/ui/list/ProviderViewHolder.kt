/*
 * Binds a provider header row. It sets the label as title, shows a divider on every row but the
 * first, and shows an icon while the view model doesn't know the provider's store family.
 */
package app.ui.list

import android.view.View
import adapter.BaseViewHolder
import app.ui.binding.DividerItemBinding

internal class ProviderViewHolder(
        private val binding: DividerItemBinding
) : BaseViewHolder(binding.root) {

    override fun bind() {
        // INVISIBLE keeps the divider's space when bindingAdapterPosition is 0, unlike GONE.
        binding.divider.visibility = if (bindingAdapterPosition == 0) View.INVISIBLE else View.VISIBLE

        binding.titleText.text = (getItem() as TileProviderRow.RowTileProvider?)?.tileProvider?.label

        binding.iconImage.visibility = if (isProviderUnavailable(bindingAdapter as? TileProviderAdapter)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // True unless the provider's store family is already available.
    private fun isProviderUnavailable(adapter: TileProviderAdapter?): Boolean {
        val storeFamily = (getItem() as TileProviderRow.RowTileProvider?)?.tileProvider?.storeCodeFamily
                ?: return true

        // A missing adapter or view model also counts as unavailable, so the icon shows.
        return adapter?.viewModel?.hasTileProviderId(storeFamily) != true
    }
}
