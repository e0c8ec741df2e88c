/*
 * Shows the end-of-recording dialog, where the user can name the recorded trace, pick its
 * activity, and then save or quit. The trace in the navigation arguments decides which controls
 * appear. A zero length hides the list and the save controls and shows one quit button instead.
 * Each list row opens a child dialog. Its result comes back through a request key into the view
 * model, and the view model republishes the trace, which rebuilds the list. Saving and a confirmed
 * quit both stop the recording, pop back to the home destination and may post a fragment result
 * that carries the first followed route id.
 */
package com.welrebex.android.ui.main.map.dialog

import adapter.BaseListAdapter
import adapter.BaseViewHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.ui.common.dialog.RouteEditSaveEntry
import com.welrebex.android.ui.common.dialog.RouteEditSaveEntryType
import com.welrebex.android.databinding.DialogSaveRecordingBinding
import app.ui.binding.PreferenceItemBinding
import javax.inject.Inject
import kotlin.random.Random
import app.loadstate.onStateFragment
import app.ui.recording.SaveRecordingDialogArgs
import app.ui.recording.SaveRecordingViewModel
import app.resources.AppDirections
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.map.listenForCheckedItem
import app.ui.map.setPositiveListener
import app.ui.map.setPreferenceEditTextListener
import app.util.NonEmptyTextValidator as EditTextValidator
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.viewBinding

class SaveRecordingDialog : SaveRecordingDialogBase(LayoutResources.dialogSaveRecording) {
    private val binding by viewBinding(DialogSaveRecordingBinding::bind)

    companion object {
        // Request keys for the results of the dialogs opened from this one
        private val nameRequestKey = Random.nextInt()
        // Each key is drawn once when the class loads, so every instance of this dialog in a
        // process uses the same three values.
        private val activityRequestKey = Random.nextInt()
        private val resultRequestKey = Random.nextInt()
    }

    private val navArgs by navArgs<SaveRecordingDialogArgs>()

    /**
     * Using the dialog itself as owner keeps this view model private to the dialog instance, so no
     * other fragment shares it.
     */
    private val viewModel by viewModels<SaveRecordingViewModel>(
        ownerProducer = {
            this
        }
    )

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The save is not completed here; this view reacts to a finished save only in the complete
     * branch of the recordsLiveData observer.
     */
    private fun onSaveClicked(view: View) {
        firebaseAnalytics.logEvent("activity_record_save") {}

        viewModel.applyDefaultName()
    }

    /**
     * Wired to quitWithoutSavingButton, which is shown only when the trace has data. It asks for
     * confirmation first, and the positive answer arrives in the resultRequestKey listener.
     */
    private fun onQuitClicked(view: View) {
        firebaseAnalytics.logEvent("activity_record_quit") {
            param("hasData", "true")
        }

        navigateFromFragment(
            AppDirections.alertDialog(
                titleRes = StringResources.quitRecordingTitle,
                messageRes = StringResources.quitRecordingMessage,
                positiveButtonRes = StringResources.quitRecordingPositiveLabel,
                negativeButtonRes = StringResources.quitRecordingNegativeLabel,
                requestCode = resultRequestKey,
            )
        )
    }

    /**
     * Wired to quitButton, which is shown only for an empty trace. It stops the recording and pops
     * home at once, with no confirmation.
     */
    private fun onQuitWithoutSavingClicked(view: View) {
        firebaseAnalytics.logEvent("activity_record_quit") {
            param("hasData", "false")
        }

        viewModel.stopRecording()
        popBackStackFromFragment(ViewIds.home, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Result listeners are registered here, on every view creation, so answers from the child
        // dialogs opened by onEntryClicked and onQuitClicked reach the view model.
        setPreferenceEditTextListener(nameRequestKey) { value ->
            viewModel.setName(value)
        }

        listenForCheckedItem(activityRequestKey) { value ->
            viewModel.setStartedAt(value)
        }

        // Popping and posting the result wait for the view's next pre-draw pass. "needFeedback" is
        // posted only when the trace followed at least one route.
        setPositiveListener(resultRequestKey) {
            viewModel.stopRecording()

            val view = requireView()
            view.doOnPreDraw {
                popBackStackFromFragment(ViewIds.home, false)

                val followedRouteId = navArgs.trace.routesFollowed?.firstOrNull()

                followedRouteId?.let { routeId ->
                    setFragmentResult(
                        "needFeedback",
                        bundleOf(
                            "routeId" to routeId,
                        )
                    )
                }
            }
        }

        val trace = navArgs.trace

        // Only an exact zero counts as empty. For example, 0 gives the empty title, hides the
        // list, the save button and the underlined quit button, and shows the plain quit button;
        // 1200 gives the reverse.
        val hasDataSaved = trace.lengthInMeter != 0L

        binding.titleText.text =
            getString(if (!hasDataSaved) StringResources.recordingEmptyTitle else StringResources.recordingSaveTitle)

        binding.list.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        binding.list.isVisible = hasDataSaved

        binding.saveButton.isVisible = hasDataSaved
        binding.saveButton.setOnClickListener(::onSaveClicked)

        binding.quitWithoutSavingButton.paint.isUnderlineText = true
        binding.quitWithoutSavingButton.isVisible = hasDataSaved
        binding.quitWithoutSavingButton.setOnClickListener(::onQuitClicked)

        binding.quitButton.isVisible = !hasDataSaved
        binding.quitButton.setOnClickListener(::onQuitWithoutSavingClicked)

        // Every emission replaces the adapter with a fresh two-row list, name first and activity
        // second. The activity is turned into text here and parsed back in the view holder.
        viewModel.traceLiveData.observe(viewLifecycleOwner) { trace ->
            binding.list.adapter = EntryAdapter(
                listOf(
                    RouteEditSaveEntry(RouteEditSaveEntryType.NAME, trace.name),
                    RouteEditSaveEntry(RouteEditSaveEntryType.ACTIVITY, "${trace.activity}"),
                )
            )
        }

        // On completion this pops home and posts "needSuccessConfirmation" even when no route was
        // followed, in which case the bundle holds a null routeId. Only after that does it stop
        // the recording.
        viewModel.recordsLiveData.observe(viewLifecycleOwner) {
            it.onStateFragment(
                this,
                complete = {
                    popBackStackFromFragment(ViewIds.home, false)

                    val followedRouteId = navArgs.trace.routesFollowed?.firstOrNull()

                    setFragmentResult(
                        "needSuccessConfirmation",
                        bundleOf(
                            "routeId" to followedRouteId,
                        )
                    )

                    viewModel.stopRecording()
                },
            )
        }
    }


    /**
     * Creates the row holders; filling each row is done by EntryViewHolder.bind.
     */
    private inner class EntryAdapter(items: List<RouteEditSaveEntry>) :
        BaseListAdapter<RouteEditSaveEntry>(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemBinding = PreferenceItemBinding.inflate(inflater, parent, false)
            return EntryViewHolder(itemBinding)
        }
    }

    private inner class EntryViewHolder(private val binding: PreferenceItemBinding) :
        BaseViewHolder(binding.root) {

        init {
            // The listener is set once per holder, and the item is looked up at click time, so a
            // recycled holder opens the dialog for whatever row it currently shows.
            binding.root.setOnClickListener {
                this@SaveRecordingDialog.onEntryClicked(this, it)
            }
        }

        override fun bind() {
            val item = getItem<RouteEditSaveEntry>() ?: return

            // The widget frame and icon of the preference layout are hidden, and the text colours
            // are forced to the theme's primary and secondary colours.
            binding.widgetFrame.isVisible = false

            binding.titleText.setTextColor(MaterialColors.getColor(itemView, android.R.attr.textColorPrimary))
            binding.summaryText.setTextColor(MaterialColors.getColor(itemView, android.R.attr.textColorSecondary))
            binding.icon.isVisible = false

            binding.titleText.setText(item.type.titleRes)
            binding.summaryText.text = when (item.type) {
                // A blank or whitespace-only name is shown as "(...)".
                RouteEditSaveEntryType.NAME -> item.value.takeIf(String::isNotBlank) ?: "(...)"
                RouteEditSaveEntryType.ACTIVITY -> {
                    // The stored text is parsed as a Long and matched against RouteActivity ids.
                    // For example, a null activity becomes the text "null", which does not parse,
                    // so no entry matches and the row shows the not-set label in parentheses.
                    RouteActivity.entries.firstOrNull { entry -> entry.id.takeIf { it == item.value.toLongOrNull() } != null }
                        ?.nameRes
                        ?.let { getString(it) }
                        ?: "(" + getString(StringResources.activityNotSet) + ")"
                }
                else -> ""
            }
        }
    }

    /**
     * For a NAME row, opens an edit-text dialog prefilled with the current name and checked by the
     * non-empty validator, with its result going to setName. For an ACTIVITY row, opens a picker
     * that requires exactly one choice and preselects the current id, or OTHER when the value does
     * not parse, with its result going to setStartedAt. Any other type does nothing.
     */
    private fun onEntryClicked(holder: EntryViewHolder, view: View) {
        val item = holder.getItem<RouteEditSaveEntry>() ?: return

        when (item.type) {
            RouteEditSaveEntryType.NAME -> {
                navigateFromFragment(
                    AppDirections.editTextDialog(
                        titleRes = StringResources.nameDialogTitle,
                        saveButtonRes = StringResources.dialogConfirmLabel,
                        messageRes = StringResources.nameDialogMessage,
                        value = item.value,
                        validator = EditTextValidator(),
                        requestCode = nameRequestKey,
                    )
                )
            }

            RouteEditSaveEntryType.ACTIVITY -> {
                navigateFromFragment(
                    AppDirections.activityPickerDialog(
                        titleRes = StringResources.activityDialogTitle,
                        saveButtonRes = StringResources.dialogConfirmLabel,
                        checkedItem = item.value.toLongOrNull() ?: RouteActivity.OTHER.id,
                        minimumCheckedItemCount = 1,
                        maximumCheckedItemCount = 1,
                        requestCode = activityRequestKey,
                    )
                )
            }
            else -> null
        }
    }
}
