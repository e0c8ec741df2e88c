/*
 * Runs a three-page wizard inside a dialog that builds a point-of-interest setting: a family, then
 * one of its symbols, then optional text. Each page takes the shared PoiViewModel from its parent
 * fragment, which is the dialog, and writes its choice into poiConfig. The pager is never swiped
 * by hand; it jumps to whatever step the view model's live data reports. The system back action
 * steps back one page, and the last page's confirm button sends the finished setting to the parent
 * as a fragment result.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.util.popBackStackFromFragment
import app.util.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.welrebex.android.R
import com.welrebex.android.data.model.ConfigPoiFamily
import com.welrebex.android.data.model.ConfigPoiFamilySymbol
import com.welrebex.android.data.model.Poi
import app.ui.binding.ButtonFrameBinding
import com.welrebex.android.databinding.DialogPoiBinding
import com.welrebex.android.databinding.FragmentPoiStep1Binding
import com.welrebex.android.databinding.FragmentPoiStep2Binding
import com.welrebex.android.databinding.FragmentPoiStep3Binding
import app.ui.binding.SingleButtonBinding

class PoiDialog : PoiDialogBase(R.layout.dialog_poi) {

    companion object

    private val binding by viewBinding(DialogPoiBinding::bind)
    private val viewModel: PoiViewModel by viewModels()

    // Back goes to the previous wizard step while not on the first page
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        // Enabled only when the page is not 0, so this decrement never goes below the first page.
        override fun handleOnBackPressed() {
            binding.pager.currentItem -= 1
        }
    }

    private fun onCloseClicked(view: View) {
        popBackStackFromFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            header.setOnCloseButtonClickListener(::onCloseClicked)
            (dialog as? BottomSheetDialog)?.onBackPressedDispatcher?.apply {
                addCallback(viewLifecycleOwner, backPressedCallback)
            }
            // With swiping off, pages change only through setCurrentItem, either from the live
            // data below or from the back callback.
            pager.isUserInputEnabled = false
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // For example, on page 2 back is handled here and goes to page 1; on page 0
                    // the callback is disabled and back falls through to the dispatcher's next
                    // handler.
                    backPressedCallback.isEnabled = position != 0
                }
            })
            pager.adapter = PagerAdapter()
        }
        viewModel.poiConfigLiveData.observe(viewLifecycleOwner) {
            // Each emission moves the pager to the reported step, so how the view model turns
            // choices into a step decides how the wizard moves forward.
            binding.pager.setCurrentItem(it.step)
        }
    }

    /**
     * Created with the dialog itself, so the pages are its child fragments and
     * requireParentFragment() in each step resolves to this dialog.
     */
    private inner class PagerAdapter : FragmentStateAdapter(this@PoiDialog) {
        override fun getItemCount(): Int {
            return 3
        }
        /**
         * Any position other than 1 or 2, including 0, gives step one.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            1 -> StepTwoFragment()
            2 -> StepThreeFragment()
            else -> StepOneFragment()
        }
    }

    class StepOneFragment : PoiFragmentBase(R.layout.fragment_poi_step1) {

        private val binding by viewBinding(FragmentPoiStep1Binding::bind)
        /**
         * Scoped to the parent dialog, so all three steps read and write the same poiConfig.
         */
        private val viewModel by viewModels<PoiViewModel>({ requireParentFragment() })

        override fun onStart() {
            super.onStart()
            with(binding.list) {
                // The adapter is rebuilt only when the family list differs by equals from the one
                // already shown, so a restart with the same data keeps the current adapter.
                if ((adapter as? StepOneAdapter)?.items != viewModel.families) {
                    adapter = StepOneAdapter(viewModel.families)
                }
            }
            // Clears any earlier family choice each time this fragment starts, so a family must be
            // picked again.
            viewModel.poiConfig = viewModel.poiConfig.copy(
                family = null
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            with(binding.list) {
                addItemDecoration(
                    MaterialDividerItemDecoration(requireContext(), LinearLayout.VERTICAL).apply {
                        setDividerColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                        setDividerThickness(
                            this@StepOneFragment.resources.getDimensionPixelSize(R.dimen.poi_divider_thickness)
                        )
                        setLastItemDecorated(false)
                    }
                )
            }
        }

        private inner class StepOneAdapter(items: List<ConfigPoiFamily>) : BaseListAdapter<ConfigPoiFamily>(items) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StepOneViewHolder(
                SingleButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        private inner class StepOneViewHolder(
            private val binding: SingleButtonBinding
        ) : BaseViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener { view -> onItemClicked(view) }
            }

            override fun bind() {
                val item = getItem<ConfigPoiFamily>() ?: return
                with(binding.root) {
                    text = item.title
                    // Only these three family ids get a drawable; any other id passes 0, which
                    // gives no icon.
                    setIconResource(
                        when (item.id) {
                            "CATICO-1" -> R.drawable.wizard_poi_scarpa
                            "CATICO-2" -> R.drawable.wizard_poi_pala
                            "CATICO-3" -> R.drawable.wizard_poi_gilet
                            else -> 0
                        }
                    )
                }
            }

            private fun onItemClicked(view: View) {
                val item = getItem<ConfigPoiFamily>() ?: return
                // Writing a new config with the chosen family is the only output of this step.
                viewModel.poiConfig = viewModel.poiConfig.copy(
                    family = item
                )
            }
        }
    }

    class StepTwoFragment : AppConfig(R.layout.fragment_poi_step2) {

        private val binding by viewBinding(FragmentPoiStep2Binding::bind)
        private val viewModel by viewModels<PoiViewModel>({ requireParentFragment() })

        override fun onStart() {
            super.onStart()
            with(binding) {
                // Puts the chosen family's title in place of the {x} placeholder; with no family
                // it is replaced by nothing.
                title.text = getString(R.string.poi_select_symbol).replace(
                    oldValue = "{x}",
                    newValue = viewModel.poiConfig.family?.title.orEmpty()
                )
                with(viewModel.poiConfig) {
                    // Clears the previous symbol but keeps the family, so the list below still
                    // reads the family chosen in step one.
                    viewModel.poiConfig = copy(symbol = null)
                }
                // A null family yields an empty list; the adapter is replaced only when the shown
                // symbols differ from the family's current ones.
                if ((binding.list.adapter as? StepTwoAdapter)?.items != viewModel.poiConfig.family?.symbols.orEmpty()) {
                    with(binding.list) {
                        adapter = StepTwoAdapter(viewModel.poiConfig.family?.symbols.orEmpty())
                    }
                }
            }
        }

        private inner class StepTwoAdapter(
            items: List<ConfigPoiFamilySymbol>
        ) : BaseListAdapter<ConfigPoiFamilySymbol>(items) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StepTwoViewHolder(
                ButtonFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        private inner class StepTwoViewHolder(
            private val binding: ButtonFrameBinding
        ) : BaseViewHolder(binding.root) {

            init {
                binding.actionButton.setOnClickListener { view -> onItemClicked(view) }
            }

            override fun bind() {
                val item = getItem<ConfigPoiFamilySymbol>() ?: return
                with(binding.actionButton) {
                    // The symbol is stored as HTML code, so it is rendered as a spanned glyph
                    // rather than shown as raw text.
                    text = HtmlCompat.fromHtml(item.htmlCode, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // The font is picked from the view model's preference string and must match
                    // the one used for the label in step three so the glyph looks the same.
                    typeface = Poi.getFont(viewModel.preferenceString)
                }
            }

            private fun onItemClicked(view: View) {
                val item = getItem<ConfigPoiFamilySymbol>() ?: return
                viewModel.poiConfig = viewModel.poiConfig.copy(
                    symbol = item
                )
            }
        }
    }

    class StepThreeFragment : PoiThirdFragmentBase(R.layout.fragment_poi_step3) {

        private val binding by viewBinding(FragmentPoiStep3Binding::bind)
        private val viewModel by viewModels<PoiViewModel>({ requireParentFragment() })
        private fun onBackClicked(view: View) {
            popBackStackFromFragment()
        }

        /**
         * Pops back, then posts the result on the dialog; the result key is "poi" plus the request
         * code, for example request code 7 gives "poi7".
         */
        private fun onNextClicked(view: View) {
            popBackStackFromFragment()
            parentFragment?.setFragmentResult(
                "poi${viewModel.args.requestCode}", bundleOf(
                    "poi" to viewModel.poiConfig.copy(
                        text = with(binding.input.text.toString().trim()) {
                            when {
                                isBlank() -> null
                                else -> this
                            }
                        }
                    )
                )
            )
        }

        override fun onStart() {
            super.onStart()
            with(binding) {
                // Shows the symbol chosen in step two; with no symbol the label is empty and the
                // summary gets null.
                label.text = HtmlCompat.fromHtml(
                    viewModel.poiConfig.symbol?.htmlCode.orEmpty(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                summary.text = viewModel.poiConfig.symbol?.title
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            with(binding) {
                // Fills the {lat} and {lng} placeholders with the location from the view model's
                // arguments, each turned into text with toString().
                with(viewModel.args.location) {
                    hint.text = getString(R.string.poi_coordinates)
                        .replace("{lat}", latitude().toString())
                        .replace("{lng}", longitude().toString())
                }
                label.typeface = Poi.getFont(viewModel.preferenceString)
                // Cancel pops back without posting a result, so the parent receives nothing.
                cancelButton.setOnClickListener { view -> onBackClicked(view) }
                confirmButton.setOnClickListener { view -> onNextClicked(view) }
            }
        }
    }
}
