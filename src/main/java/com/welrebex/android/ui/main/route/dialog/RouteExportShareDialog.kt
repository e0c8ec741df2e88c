/*
 * Lists the action items passed in the navigation arguments as buttons. Tapping a button closes
 * the dialog and posts the chosen item as a fragment result under a key built from the request
 * code. Each button's icon comes from a drawable resource or is loaded with the injected Coil
 * image loader. Its text is HTML that puts the title above a smaller description coloured with the
 * theme's colorOnSurface. Each view holder keeps its pending image request and cancels it before
 * rebinding, so a recycled row does not show an earlier item's image.
 */
package com.welrebex.android.ui.main.route.dialog

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.route.args.RouteExportShareDialogArgs
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.welrebex.android.data.model.ActionMenuItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.resources.DimenIds
import app.resources.LayoutIds
import com.welrebex.android.databinding.DialogRouteExportShareBinding
import app.ui.binding.SingleButtonBinding
import app.util.navigateUpFromFragment
import app.util.viewBinding

@AndroidEntryPoint
class RouteExportShareDialog : Hilt_RouteExportShareDialog(LayoutIds.dialogRouteExportShare) {

    private val binding by viewBinding(DialogRouteExportShareBinding::bind)

    private val args by navArgs<RouteExportShareDialogArgs>()

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.setOnCloseButtonClickListener {
            navigateUpFromFragment()
        }

        // The divider is transparent and as thick as dividerSpacing, so it only adds spacing
        // between rows, and none is added after the last row.
        binding.recyclerView.addItemDecoration(
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL).apply {
                setDividerColor(
                    ContextCompat.getColor(
                        requireContext(),
                        android.R.color.transparent
                    )
                )
                setDividerThickness(resources.getDimensionPixelSize(DimenIds.dividerSpacing))
                setLastItemDecorated(false)
            })

        binding.recyclerView.adapter = ActionsAdapter(args.items.toList())
    }

    /**
     * The result key is "result" followed by the request code, so request code 3 gives "result3".
     * The item goes in the bundle under "result". If the holder has no item, the dialog still
     * closes but no result is posted.
     */
    private fun onItemClick(holder: ActionViewHolder) {
        navigateUpFromFragment()
        val menuItem = holder.getItem() as ActionMenuItem? ?: return
        setFragmentResult("result" + args.requestCode, bundleOf("result" to menuItem))
    }

    private inner class ActionsAdapter(
        items: List<ActionMenuItem>,
    ) : BaseListAdapter<ActionMenuItem>(items) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ActionViewHolder {
            return ActionViewHolder(
                SingleButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    private inner class ActionViewHolder(val binding: SingleButtonBinding) :
        BaseViewHolder(binding.root) {
        /**
         * The tint is captured when the holder is created so that a later bind can restore it
         * after an item that must not be tinted has cleared it.
         */
        private val defaultIconTint = binding.root.iconTint

        private var iconRequest: Disposable? = null

        init {
            binding.root.setOnClickListener { onItemClick(this) }
        }

        /**
         * Int.toHexString is experimental and always returns eight hex digits, for example
         * "ff1c1b1f", and substring(2) turns that into "1c1b1f".
         */
        @OptIn(ExperimentalStdlibApi::class)
        override fun bind() {
            // Any earlier load for this recycled holder is cancelled, so it cannot set its image
            // on the newly bound item.
            iconRequest?.dispose()
            iconRequest = null
            val action = getItem() as ActionMenuItem? ?: return
            // A null tint lets icons such as loaded images keep their own colours.
            if (!action.mayTintIcon) {
                binding.root.iconTint = null
            } else {
                binding.root.iconTint = defaultIconTint
            }
            val drawableRes = action.iconDrawableRes
            // A real drawable resource is used first. Coil loading is used only when the resource
            // is null or ID_NULL and action.icon is set.
            if (drawableRes != null && drawableRes != Resources.ID_NULL) {
                binding.root.setIconResource(drawableRes)
            } else {
                val icon = action.icon
                if (icon != null) {
                    // A solid colorPrimary drawable fills the icon slot until the load succeeds.
                    // On error it stays in place, because onError does nothing.
                    binding.root.icon = ColorDrawable(
                        MaterialColors.getColor(
                            requireView(),
                            com.google.android.material.R.attr.colorPrimary
                        )
                    )
                    iconRequest = imageLoader.enqueue(
                        ImageRequest.Builder(requireContext())
                            .data(icon)
                            .allowHardware(false)
                            .target(
                                onSuccess = { result -> binding.root.icon = result },
                                onError = { error -> },
                                onStart = { placeholder -> }
                            ).build()
                    )
                }
            }
            // The hex color drops its leading alpha byte
            binding.root.text = HtmlCompat.fromHtml(
                "${action.title}<br/>" + "\n" + "<small><font color='" + "#${
                    MaterialColors.getColor(
                        requireView(),
                        com.google.android.material.R.attr.colorOnSurface
                    ).toHexString().substring(2)
                }" + "'>${action.description}</font></small>",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }

    companion object
}
