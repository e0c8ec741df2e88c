/*
 * A full-screen, frameless dialog that lists action menu items passed in navigation arguments and
 * places its more button at the x and y given there. Items are shown as buttons through an inner
 * adapter, with icons from a drawable resource or loaded by the injected Coil image loader.
 * Tapping an item closes the dialog and posts the item as a fragment result under a key ending in
 * the caller's requestCode. Tapping the background or the more button only closes it.
 */
package com.welrebex.android.ui.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.google.android.material.divider.MaterialDividerItemDecoration as DividerDecoration
import app.ui.map.ActionMenuMoreDialogArgs
import app.util.navigateUpFromFragment
import app.util.viewBinding
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.welrebex.android.R
import com.welrebex.android.data.model.ActionMenuItem
import app.ui.binding.ButtonBinding
import com.welrebex.android.databinding.DialogActionMenuMoreBinding
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject
import kotlin.math.roundToInt

@AndroidEntryPoint
class ActionMenuMoreDialog : HiltActionMenuMoreDialogBase(R.layout.dialog_action_menu_more) {

    /**
     * Navigation arguments supply x, y, items and requestCode.
     */
    private val viewModel: ActionMenuMoreDialogArgs by navArgs()

    private val binding by viewBinding(DialogActionMenuMoreBinding::bind)

    /**
     * The window stops fitting system windows so the dialog draws behind the bars; onViewCreated
     * adds the navigation-bar padding back.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Draw behind the system bars.
            it.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(STYLE_NO_FRAME, R.style.Theme_WelreBex_FullScreenDialog)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bottom padding equal to the navigation bar keeps the list clear of it, since the window
        // now draws behind it.
        binding.root.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        binding.root.setOnClickListener {
            navigateUpFromFragment()
        }

        binding.moreButton.apply {
            // The left and top margins take the rounded x and y, so 123.6 becomes 124; the right
            // and bottom margins are kept. Reassigning layoutParams triggers a new layout.
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(
                viewModel.x.roundToInt(),
                viewModel.y.roundToInt(),
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin
            )
            layoutParams = marginLayoutParams
        }
        binding.moreButton.setOnClickListener {
            navigateUpFromFragment()
        }

        // Insets of zero make each divider span the full row width.
        binding.recyclerView.addItemDecoration(
            DividerDecoration(
                requireContext(),
                RecyclerView.VERTICAL
            ).apply {
                dividerInsetStart = 0
                dividerInsetEnd = 0
            }
        )
        // The items from the arguments are copied into a list for the adapter.
        binding.recyclerView.adapter = ItemAdapter(viewModel.items.toList())
    }

    private inner class ItemViewHolder(
        val binding: ButtonBinding,
    ) : BaseViewHolder(binding.root) {

        init {
            binding.button.setOnClickListener {
                onItemClicked()
            }
        }

        /**
         * The pending icon load, disposed before the holder is rebound so a recycled row does not
         * receive an earlier item's icon.
         */
        private var iconRequest: Disposable? = null

        /**
         * The result key is KEY_RESULT_ITEM followed by requestCode, so for a requestCode of 7 the
         * caller listens on "item7"; the item is put in the bundle under KEY_ITEM.
         */
        private fun onItemClicked() {
            (getItem() as? ActionMenuItem)?.let { item ->
                navigateUpFromFragment()
                viewModel.requestCode.let { key ->
                    setFragmentResult(KEY_RESULT_ITEM + key, bundleOf(KEY_ITEM to item))
                }
            }
        }

        override fun bind() {
            (getItem() as? ActionMenuItem)?.let { item ->
                binding.button.setText(item.title)

                iconRequest?.dispose()
                // A drawable resource wins; only without it is the icon string loaded through
                // Coil, with the tint cleared so the loaded image keeps its own colours.
                if (item.iconDrawableRes != null) {
                    binding.button.setIconResource(item.iconDrawableRes)
                } else if (!item.icon.isNullOrBlank()) {
                    binding.button.iconTint = null

                    iconRequest?.dispose()
                    iconRequest = imageLoader.enqueue(
                        ImageRequest.Builder(requireContext())
                            .data(item.icon)
                            .listener(object : ImageRequest.Listener {
                                override fun onStart(request: ImageRequest) {
                                    // Do nothing.
                                }

                                override fun onSuccess(
                                    request: ImageRequest,
                                    result: SuccessResult
                                ) {
                                    // Only success changes the icon; a cancelled or failed load
                                    // leaves the button as it is.
                                    binding.button.icon = result.drawable
                                }

                                override fun onCancel(request: ImageRequest) {
                                }

                                override fun onError(request: ImageRequest, result: ErrorResult) {
                                }
                            })
                            .build()
                    )
                }
            }
        }
    }

    /**
     * Each row is a button inflated without attaching to the parent, since the RecyclerView
     * attaches it.
     */
    private inner class ItemAdapter(items: List<ActionMenuItem>) :
        BaseListAdapter<ActionMenuItem>(items) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            return ItemViewHolder(
                ButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Injected by Hilt when the fragment attaches, and used in bind for remote icons.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * KEY_RESULT_ITEM is the prefix of the result request key; KEY_ITEM is the bundle key for the
     * chosen item.
     */
    companion object {
        const val KEY_RESULT_ITEM = "item"
        const val KEY_ITEM = "item"
    }
}
