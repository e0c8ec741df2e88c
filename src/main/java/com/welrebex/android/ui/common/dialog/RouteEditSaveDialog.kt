/*
 * Shows a route or trace's editable properties (name, activity, visibility, description, photos)
 * as a list of rows, and stores the chosen values in a view model tied to this dialog. Tapping a
 * row opens a sub-dialog carrying one of the companion's request codes. The matching listener
 * registered in onViewCreated passes the returned value to the view model. In EDIT_ROUTE and
 * EDIT_TRACE modes each change is submitted at once; in TRANSFER and SAVE_CREATED modes the values
 * wait for the save button. The save and create results post a fragment result keyed by the
 * caller's request code. Each attached row also watches the create result to mark name or activity
 * errors.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorRes
import app.loadstate.AsyncState
import app.loadstate.onStateFragment
import app.resources.AppDirections
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.StringResources
import app.resources.ViewIds
import app.route.args.setPhotosResultListener
import app.theme.ThemeColors
import com.google.android.material.divider.MaterialDividerItemDecoration as DividerDecoration
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.ui.map.listenForCheckedItem
import app.ui.map.setPreferenceEditTextListener
import app.ui.map.RouteEditSaveDialogArgs
import app.ui.map.RouteEditViewModel
import app.util.FirstnameValidator
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.pluralString
import app.util.popBackStackFromFragment
import app.util.showFragmentError
import app.util.viewBinding
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.databinding.DialogRouteEditSaveBinding
import app.ui.binding.PreferenceItemBinding
import kotlin.random.Random

class RouteEditSaveDialog : RouteEditSaveDialogBase(LayoutIds.dialog_route_edit_save) {

    private val binding by viewBinding(DialogRouteEditSaveBinding::bind)
    private val args by navArgs<RouteEditSaveDialogArgs>()
    /**
     * The owner lambda returns this fragment, so the view model is scoped to this dialog and
     * shared with the inner view holders.
     */
    private val viewModel by viewModels<RouteEditViewModel>({ this })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener's request code matches the one the view holder passes to the sub-dialog it
        // opens, which routes that dialog's result back to the right setter.
        setPreferenceEditTextListener(NAME_REQUEST_CODE) {
            viewModel.setName(it)
            // Only the two edit modes submit on every change; in TRANSFER and SAVE_CREATED the
            // value stays in the view model until the save button is pressed.
            if (args.editSaveType == EditSaveType.EDIT_ROUTE || args.editSaveType == EditSaveType.EDIT_TRACE) {
                viewModel.submit()
            }
        }
        listenForCheckedItem(ACTIVITY_REQUEST_CODE) {
            viewModel.setActivity(it)
            if (args.editSaveType == EditSaveType.EDIT_ROUTE || args.editSaveType == EditSaveType.EDIT_TRACE) {
                viewModel.submit()
            }
        }
        listenForCheckedItem(PRIVATE_REQUEST_CODE) {
            // The visibility picker offers ids 0 (public) and 1 (private), so only id 1 sets
            // private.
            viewModel.setPrivate(it == 1L)
            if (args.editSaveType == EditSaveType.EDIT_ROUTE || args.editSaveType == EditSaveType.EDIT_TRACE) {
                viewModel.submit()
            }
        }
        setPreferenceEditTextListener(DESCRIPTION_REQUEST_CODE) {
            viewModel.setDescription(it)
            if (args.editSaveType == EditSaveType.EDIT_ROUTE || args.editSaveType == EditSaveType.EDIT_TRACE) {
                viewModel.submit()
            }
        }
        setPhotosResultListener(PHOTOS_REQUEST_CODE) {
            viewModel.setPhotos(it)
            if (args.editSaveType == EditSaveType.EDIT_ROUTE || args.editSaveType == EditSaveType.EDIT_TRACE) {
                viewModel.submit()
            }
        }

        binding.header.setOnCloseButtonClickListener {
            findNavController().navigateUp()
        }

        // Only TRANSFER and SAVE_CREATED get a title and a visible save button; the edit modes
        // hide it because each field change already submits.
        when (args.editSaveType) {
            EditSaveType.TRANSFER -> {
                binding.header.title = getString(StringResources.transfer_title)
                binding.saveButton.visibility = View.VISIBLE
            }
            EditSaveType.SAVE_CREATED -> {
                binding.header.title = getString(StringResources.save_title)
                binding.saveButton.visibility = View.VISIBLE
            }
            else -> {
                binding.saveButton.visibility = View.GONE
            }
        }
        binding.infoTransfer.visibility = if (args.editSaveType == EditSaveType.TRANSFER) View.VISIBLE else View.GONE

        // SAVE_CREATED publishes through publishRoutes, while TRANSFER, the other mode that shows
        // this button, calls submit.
        binding.saveButton.setOnClickListener {
            if (args.editSaveType == EditSaveType.SAVE_CREATED) {
                viewModel.publishRoutes()
            } else {
                viewModel.submit()
            }
        }

        // This when has no else branch, so it covers every EditSaveType value; EDIT_ROUTE shares
        // its subtitle with SAVE_CREATED.
        binding.subtitleText.setText(
            when (args.editSaveType) {
                EditSaveType.TRANSFER -> StringResources.transfer_info
                EditSaveType.SAVE_CREATED, EditSaveType.EDIT_ROUTE -> StringResources.edit_route_info
                EditSaveType.EDIT_TRACE -> StringResources.edit_trace_info
            }
        )

        binding.recyclerView.addItemDecoration(DividerDecoration(requireContext(), RecyclerView.VERTICAL))
        viewModel.entriesLiveData.observe(viewLifecycleOwner) {
            // A new adapter is created only when the emitted list differs from the adapter's
            // currentList, so an equal re-emission keeps the existing adapter and its view
            // holders.
            if ((binding.recyclerView.adapter as? RouteEditSaveAdapter)?.currentList != it.toList()) {
                binding.recyclerView.adapter = RouteEditSaveAdapter(it.toList())
            }
        }
        viewModel.saveResultLiveData.observe(viewLifecycleOwner) {
            (it as AsyncState).onStateFragment(this) {
                // In the block passed to onStateFragment, TRANSFER also navigates up; every mode
                // then posts a result under "result" plus the caller's request code, with the edit
                // type stored under "type".
                if (args.editSaveType == EditSaveType.TRANSFER) {
                    navigateUpFromFragment()
                }
                setFragmentResult("result" + args.requestCode, bundleOf("type" to args.editSaveType))
            }
        }
        viewModel.createResultLiveData.observe(viewLifecycleOwner) {
            (it as AsyncState).onStateFragment(
                this,
                onError = { error ->
                    if (error !is TitleException && error !is ActivityException) {
                        showFragmentError(error)
                    }
                }
            ) {
                // The inclusive pop removes this dialog from the back stack before the result is
                // posted.
                popBackStackFromFragment(ViewIds.routeEditSaveDialog, true)
                setFragmentResult("result" + args.requestCode, bundleOf("type" to args.editSaveType))
            }
        }
    }

    private inner class RouteEditSaveAdapter(items: List<RouteEditSaveEntry>) : BaseListAdapter<RouteEditSaveEntry>(items) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteEditSaveViewHolder {
            return RouteEditSaveViewHolder(PreferenceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * An inner class, so it reads the enclosing dialog's args, viewModel and binding directly.
     */
    inner class RouteEditSaveViewHolder(private val binding: PreferenceItemBinding) : BaseViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { onItemClicked() }
        }

        private fun onItemClicked() {
            // Sub-dialogs show OK in TRANSFER and SAVE_CREATED, where nothing is stored until the
            // main save button. They show Save in the edit modes, where their result triggers
            // submit.
            val titleRes =
                if (args.editSaveType == EditSaveType.TRANSFER || args.editSaveType == EditSaveType.SAVE_CREATED) {
                    StringResources.action_ok
                } else {
                    StringResources.action_save
                }
            // The type is null when no item is bound, and then the click does nothing.
            when (getItem<RouteEditSaveEntry>()?.type) {
                RouteEditSaveEntryType.NAME -> {
                    val hintRes = if (args.editSaveType == EditSaveType.EDIT_TRACE) StringResources.trace_name_hint else StringResources.route_name_hint
                    val data = AppDirections.editTextDialog(titleRes = StringResources.name_title, saveButtonRes = titleRes, value = getItem<RouteEditSaveEntry>()!!.value, hintRes = hintRes, validator = FirstnameValidator(), requestCode = NAME_REQUEST_CODE)
                    navigateFromFragment(data)
                }

                RouteEditSaveEntryType.ACTIVITY -> {
                    // The entry value holds an activity id as text; if it does not parse, the id
                    // of RouteActivity.OTHER is preselected. A minimum and maximum of 1 forces
                    // exactly one choice.
                    val data = AppDirections.activityPickerDialog(titleRes = StringResources.activity_title, saveButtonRes = titleRes, checkedItem = getItem<RouteEditSaveEntry>()!!.value.toLongOrNull() ?: RouteActivity.OTHER.id, minimumCheckedItemCount = 1, maximumCheckedItemCount = 1, requestCode = ACTIVITY_REQUEST_CODE)
                    navigateFromFragment(data)
                }

                RouteEditSaveEntryType.PRIVATE -> {
                    val data = AppDirections.listPickerDialog(
                        titleRes = StringResources.visibility_title,
                        saveButtonRes = titleRes,
                        subtitleRes = StringResources.visibility_message,
                        items = arrayOf(
                            ListPickerItemImpl(0, DrawableIds.ic_visibility_public, StringResources.visibility_public),
                            ListPickerItemImpl(1, DrawableIds.ic_visibility_private, StringResources.visibility_private)
                        ),
                        checkedItem = if (getItem<RouteEditSaveEntry>()!!.value.toBooleanStrictOrNull() == true) 1 else 0,
                        minimumCheckedItemCount = 1,
                        maximumCheckedItemCount = 1,
                        requestCode = PRIVATE_REQUEST_CODE
                    )
                    navigateFromFragment(data)
                }

                RouteEditSaveEntryType.DESCRIPTION -> {
                    val data = AppDirections.editTextDialog(titleRes = StringResources.description_title, hintRes = StringResources.description_hint, saveButtonRes = titleRes, messageRes = StringResources.description_message, multiline = true, value = getItem<RouteEditSaveEntry>()!!.value, requestCode = DESCRIPTION_REQUEST_CODE)
                    navigateFromFragment(data)
                }

                RouteEditSaveEntryType.PHOTOS -> {
                    // The entry value is a comma-separated list of photo ids. For example, "3,x,7"
                    // yields ids 3 and 7, so only route photos with those ids start selected.
                    // Without routePhotos in the args, both arrays are empty.
                    val data = AppDirections.routePhotoChooserDialog(
                        requestCode = PHOTOS_REQUEST_CODE,
                        photos = args.routePhotos ?: arrayOf(),
                        selectedPhotos = args.routePhotos?.filter { getItem<RouteEditSaveEntry>()!!.value.split(",").mapNotNull(String::toLongOrNull).contains(it.id) }?.toTypedArray() ?: arrayOf()
                    )
                    navigateFromFragment(data)
                }
                null -> {}
            }
        }

        /**
         * Stored in a field so that the same instance can be removed on detach.
         */
        private val observer = Observer<Any> { updateErrorState(it as AsyncState) }

        /**
         * Only failures change the row. A NAME row turns to the error colour on TitleException and
         * an ACTIVITY row on ActivityException. The dialog-level error view is shown only for the
         * activity case. Nothing here resets the colours; bind does that.
         */
        private fun updateErrorState(state: AsyncState) {
            if (state !is AsyncState.Failed) return
            if (getItem<RouteEditSaveEntry>()?.type == RouteEditSaveEntryType.NAME && state.throwable is TitleException ||
                getItem<RouteEditSaveEntry>()?.type == RouteEditSaveEntryType.ACTIVITY && state.throwable is ActivityException
            ) {
                val textColor = ThemeColors.resolveViewColor(itemView, ColorRes.errorColor)
                binding.titleText.setTextColor(textColor)
                binding.summaryText.setTextColor(textColor)
                this@RouteEditSaveDialog.binding.error.visibility = if (getItem<RouteEditSaveEntry>()?.type == RouteEditSaveEntryType.ACTIVITY) View.VISIBLE else View.GONE
            }
        }

        /**
         * Rebinding restores the normal text colours and hides the dialog's error view before the
         * next draw. This clears error marks left on a recycled holder or from an earlier failure.
         */
        override fun bind() {
            val entry = getItem<RouteEditSaveEntry>() ?: return
            binding.widgetFrame.visibility = View.GONE
            binding.titleText.setTextColor(ThemeColors.resolveViewColor(itemView, android.R.attr.textColorPrimary))
            binding.summaryText.setTextColor(ThemeColors.resolveViewColor(itemView, ColorRes.summaryColor))
            binding.root.doOnPreDraw {
                this@RouteEditSaveDialog.binding.error.visibility = View.GONE
            }
            binding.icon.visibility = View.GONE
            binding.titleText.setText(entry.type.titleRes)
            binding.summaryText.text = when (entry.type) {
                RouteEditSaveEntryType.NAME,
                RouteEditSaveEntryType.DESCRIPTION -> {
                    // A blank name or description shows "(...)" as its summary.
                    entry.value.ifBlank { "(...)" }
                }

                RouteEditSaveEntryType.ACTIVITY -> {
                    // An id that is missing, does not parse or matches no RouteActivity shows
                    // activity_none in parentheses.
                    RouteActivity.entries.firstOrNull { it.id == entry.value.toLongOrNull() }
                        ?.let { getString(it.nameRes) } ?: "(${getString(StringResources.activity_none)})"
                }

                RouteEditSaveEntryType.PRIVATE -> {
                    getString(
                        if (entry.value.toBooleanStrictOrNull() == true) {
                            StringResources.visibility_private_summary
                        } else {
                            StringResources.visibility_public
                        }
                    )
                }

                RouteEditSaveEntryType.PHOTOS -> {
                    // Counts only the ids that parse. For example, an empty value splits to [""],
                    // which parses to nothing, so the count is 0; "5,9" gives 2.
                    requireContext().pluralString(entry.value.split(",").mapNotNull(String::toLongOrNull).size, StringResources.photos_count_one, StringResources.photos_count_other)
                }
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            // observeForever ignores lifecycles, so each attach is paired with removeObserver on
            // detach to keep detached holders from reacting.
            viewModel.createResultLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            viewModel.createResultLiveData.removeObserver(observer)
        }
    }

    companion object {
        /**
         * Each code is drawn once when the companion is initialised, so it stays fixed while the
         * class is loaded and pairs each listener with its sub-dialog.
         */
        private val NAME_REQUEST_CODE = Random.nextInt()
        private val ACTIVITY_REQUEST_CODE = Random.nextInt()
        private val PRIVATE_REQUEST_CODE = Random.nextInt()
        private val DESCRIPTION_REQUEST_CODE = Random.nextInt()
        private val PHOTOS_REQUEST_CODE = Random.nextInt()
    }
}
