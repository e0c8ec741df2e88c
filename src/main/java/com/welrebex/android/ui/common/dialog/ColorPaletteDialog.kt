/*
 * Shows a dialog with a four-column grid of colour swatches and reports which swatch the user
 * tapped. configureBuilder reads the colours from the arguments and hands them to setupColorGrid,
 * which wires a ColorPaletteAdapter. The adapter passes its click listener to each ColorViewHolder
 * it creates. A tap travels from the holder's button up to the dialog as the adapter position, and
 * the dialog then posts a fragment result carrying that index and dismisses itself.
 */
package com.welrebex.android.ui.common.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.button.MaterialButton
import com.welrebex.android.databinding.ColorPaletteBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.resources.R

class ColorPaletteDialog : AlertDialog() {

    companion object {

    }

    override fun configureBuilder(builder: DialogBuilder) {
        super.configureBuilder(builder)
        val view = ColorPaletteBinding.inflate(LayoutInflater.from(requireContext()))
        // Without arguments no grid is set up, but the inflated layout is still used as the dialog
        // view further down.
        arguments?.let { args ->
            val colorItemsRes = args.getInt("colorItemsRes")
            // A missing "colorItemsRes" key reads as 0, so the resource id is used only when it is
            // non-zero. Otherwise the "colorItems" array is used, and if that is absent too the
            // grid is skipped.
            val colorItems = if (colorItemsRes != 0) {
                requireActivity().resources.getIntArray(colorItemsRes)
            } else {
                arguments?.getIntArray("colorItems")
            }
            colorItems?.let { items ->
                setupColorGrid(view, items.toList().map { ColorPaletteItem(it) })
            }
        }
        builder.setView(view.root)
    }

    private fun setupColorGrid(binding: ColorPaletteBinding, colors: List<ColorPaletteItem>) {
        (binding.recyclerView.layoutManager as? GridLayoutManager)?.spanCount = 4
        // apply runs before the adapter is attached, so the listener is in place before any view
        // holder copies it.
        binding.recyclerView.adapter = ColorPaletteAdapter(colors).apply {
            setClickListener { index ->
                if (selectionTarget != null) {
                    setSelectedColor(index)
                }
                // The result key ends with the request code, so with requestCode 7 a listener must
                // watch "clickItem7". The index is added to the base result bundle before the
                // dialog closes.
                setFragmentResult(
                    "clickItem$requestCode",
                    createResultBundle().apply {
                        putAll(bundleOf("clickItemIndex" to index))
                    }
                )
                resultCode = -1
                dismiss()
            }
        }
    }

    private fun interface OnColorClickListener {

        fun onColorClick(color: Int)
    }

    private class ColorViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val button = (itemView.findViewById<View>(R.id.color_button) as MaterialButton).apply {
            setOnClickListener { onButtonClick(it) }
        }
        private var clickListener: OnColorClickListener? = null

        override fun bind() {
            getItem<ColorPaletteItem>()?.let { item ->
                button.setBackgroundColor(item.color)
            }
        }

        private fun onButtonClick(itemView: View) {
            if (getItem<ColorPaletteItem>() != null) {
                // The listener gets bindingAdapterPosition, not item.color; the dialog uses it as an index.
                clickListener?.onColorClick(bindingAdapterPosition)
            }
        }

        fun setClickListener(listener: OnColorClickListener?) {
            clickListener = listener
        }
    }

    private class ColorPaletteAdapter(colors: List<ColorPaletteItem>) : BaseListAdapter<ColorPaletteItem>(colors) {

        /**
         * Each holder copies this value when it is created, so setting a new listener later does
         * not reach holders that already exist.
         */
        private var clickListener: OnColorClickListener? = null

        /** The position of the colour marked as chosen; null until one is marked. */
        var selectionTarget: Int? = null

        fun setSelectedColor(index: Int) {
            selectionTarget = index
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
            return ColorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_color_palette, parent, false)
            ).apply {
                setClickListener(this@ColorPaletteAdapter.clickListener)
            }
        }

        fun setClickListener(listener: OnColorClickListener?) {
            clickListener = listener
        }
    }

    private data class ColorPaletteItem(val color: Int)
}
