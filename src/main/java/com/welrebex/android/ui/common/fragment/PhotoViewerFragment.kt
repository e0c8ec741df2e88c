/*
 * Shows a list of photos in a full-screen pager that hides the system bars and locks portrait
 * orientation while it is resumed. Arguments supply the photos, the start index, an owner flag and
 * a request code. The action button either opens a delete confirmation or opens a report-cause
 * picker. Each dialog answers through a result listener keyed by a random request key, and that
 * listener calls the view model. The view model's live data then removes the deleted photo from
 * the adapter, or shows a "report sent" snackbar. Previous and next buttons wrap around the ends
 * of the list.
 */
package com.welrebex.android.ui.common.fragment

import com.welrebex.android.ui.common.dialog.DialogDirections
import adapters.BaseMediaAdapter
import adapters.BaseMediaAdapter.MediaViewHolder as BaseViewHolder
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView.Adapter
import coil.load
import coil.request.Disposable
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.data.model.ConfigReportCause
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.Media
import com.welrebex.android.databinding.FragmentPhotoViewerBinding
import app.ui.binding.TouchImageBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.map.setPositiveListener
import app.util.hideFragmentBarTypes as hideWindowInsets
import app.util.navigateFromFragment as navigate
import app.util.navigateUpFromFragment as navigateBack
import app.util.setSystemBarsBehavior
import app.util.showFragmentBars as showWindowInsets
import app.util.viewBinding
import javax.inject.Inject
import kotlin.random.Random
import app.route.args.setCheckedItemResultListener
import app.ui.photoviewer.PhotoViewerFragmentArgs
import app.ui.photoviewer.PhotoViewerViewModel
import app.resources.DrawableIds
import app.resources.ViewIds
import app.util.popBackStackFromFragment
import app.resources.ResourceIdGroupP
import app.resources.StringResources
import app.loadstate.dispatchFragment as handleCompletion
import app.loadstate.dispatchFragment as handleResult
import app.ui.route.SnackbarHelper

class PhotoViewerFragment :
	BasePhotoViewerFragment(ResourceIdGroupP.fragment_photo_viewer) {
	/**
	 * Shows the snackbar once a report completes.
	 */
	@Inject lateinit var activitySnackbarManager: SnackbarHelper

	private val binding by viewBinding(FragmentPhotoViewerBinding::bind)

	private val args by navArgs<PhotoViewerFragmentArgs>()

	private val viewModel by viewModels<PhotoViewerViewModel>()

	/**
	 * Undoes hideSystemBars; onPause calls it so the bars and behaviour come back when leaving
	 * this screen.
	 */
	private fun showSystemBars() {
		setSystemBarsBehavior(2)
		showWindowInsets(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars())
	}

	private fun hideSystemBars() {
		setSystemBarsBehavior(1)
		hideWindowInsets(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars())
	}

	/**
	 * Hiding the bars and forcing portrait on every resume, and reverting both in onPause, keeps
	 * these window changes limited to the time this fragment is in front.
	 */
	override fun onResume() {
		super.onResume()
		hideSystemBars()
		requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	}

	override fun onPause() {
		super.onPause()
		showSystemBars()
		requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
		returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)

		// Holds the enter transition until the first pre-draw, so the animation starts only after
		// the pager has laid out its pages.
		postponeEnterTransition()
		requireView().doOnPreDraw {
			startPostponedEnterTransition()
		}

		// Reads the photo from the adapter's own list rather than args.photos, so the index still
		// matches after removals. For example, with [a, b, c] and b removed, position 1 is c in
		// the adapter but b in args.
		setPositiveListener(photoDeleteRequestKey) { _ ->
			val pager = binding.pager

			val adapter = pager.adapter as? PhotoAdapter
			adapter?.items?.let {
				val index = pager.currentItem

				val media = it.getOrNull(index)
				media?.id?.let { id ->
					viewModel.refreshRoute(id.toLong())
				}
			}
		}

		// The picker's index maps straight back into reportCauses because onReportClick gives each
		// item its cause's position as its id; the listener does nothing if no photo sits at the
		// current page.
		setCheckedItemResultListener(reportCauseRequestKey) { index, result ->
			val openRouteId = args.photos.getOrNull(
				binding.pager.currentItem
			)?.id?.toLong() ?: return@setCheckedItemResultListener

			viewModel.reportCauses.getOrNull(index.toInt())?.cause?.let { cause ->
				viewModel.submitReport(openRouteId, cause, result)
			}
		}

		// Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
		requireActivity().onBackPressedDispatcher.addCallback(
			viewLifecycleOwner,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					navigateBack()
				}
			},
		)

		// Adds navigation-bar inset margins to the overlay buttons so they are not drawn under the
		// bar.
		binding.closeButton.applyInsetter {
			type(navigationBars = true) {
				margin(false, false, true, false, false, false, false)
			}
		}
		binding.rightButton.applyInsetter {
			type(navigationBars = true) {
				margin(false, false, true, false, false, false, false)
			}
		}
		binding.leftButton.applyInsetter {
			type(navigationBars = true) {
				margin(true, false, false, false, false, false, false)
			}
		}
		binding.rightButton.applyInsetter {
			type(navigationBars = true) {
				margin(false, false, true, false, false, false, false)
			}
		}

		binding.closeButton.setOnClickListener(::onCloseClick)
		binding.actionButton.setOnClickListener(::onReportClick)
		binding.leftButton.setOnClickListener(::onPreviousClick)
		binding.rightButton.setOnClickListener(::onNextClick)

		// Icon and label follow the same isOwner split as onReportClick: delete for the owner,
		// report for anyone else.
		binding.actionButton.icon = AppCompatResources.getDrawable(
			requireContext(),
			if (args.isOwner) {
				DrawableIds.ic_delete
			} else {
				DrawableIds.ic_report
			},
		)

		binding.actionButton.setText(
			if (args.isOwner) StringResources.delete else StringResources.report,
		)

		// The adapter copies the list into a mutable one, so removing items never changes
		// args.photos.
		binding.pager.adapter = PhotoAdapter(args.photos.asList())

		binding.pager.offscreenPageLimit = 3
		// false jumps to the start page without a scroll animation.
		binding.pager.setCurrentItem(args.currentIndex, false)

		// With a single photo, wrapping would land back on the same page, so the arrows are
		// hidden.
		binding.leftButton.isVisible = args.photos.size > 1
		binding.rightButton.isVisible = args.photos.size > 1

		// Drops the adapter item whose id matches the returned id. The "photoRemoved" result is
		// posted even when no item matched.
		viewModel.routeLiveData.observe(viewLifecycleOwner) { result ->
			result.handleResult(this) { photoId ->
				(binding.pager.adapter as? PhotoAdapter)?.let { adapter ->
					adapter.items.firstOrNull { it.id == photoId }?.let { media ->
						adapter.removeItem(media)
					}
					// Deleting the last photo closes the viewer (and the confirmation, should it still be
					// on top: a fast answer can come before its own dismissal).
					if (adapter.itemCount == 0) {
						popBackStackFromFragment(ViewIds.photoViewerFragment, true)
					}
				}
				setFragmentResult("photoRemoved" + args.requestCode, bundleOf())
			}
		}

		viewModel.reportLiveData.observe(viewLifecycleOwner) { result ->
			result.handleCompletion(this) {
				activitySnackbarManager.showSnackbarFromRes(StringResources.report_sent)
			}
		}
	}

	/**
	 * An inner class, so its view holders can use the fragment's members.
	 */
	private inner class PhotoAdapter(
		photos: List<Media>,
	) : BaseMediaAdapter(photos.toMutableList()) {
		override fun onCreateViewHolder(
			parent: ViewGroup, viewType: Int,
		): PhotoViewHolder = PhotoViewHolder(
			TouchImageBinding.inflate(
				LayoutInflater.from(parent.context),
				parent,
				false,
			)
		)
	}

	private inner class PhotoViewHolder(
		private val binding: TouchImageBinding,
	) : BaseViewHolder(binding.root) {
		private var imageRequest: Disposable? = null

		init {
			binding.image.setOnTouchListener(::handleTouch)
		}

		// Keeps the pager from taking over gestures while the image is zoomed or panned.
		private fun handleTouch(view: View, event: MotionEvent): Boolean {
			return when {
				event.pointerCount >= 2
						|| view.canScrollHorizontally(1)
						&& binding.image.canScrollHorizontally(-1) -> {
					when (event.action) {
						MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
							binding.image.parent.requestDisallowInterceptTouchEvent(true)
							false
						}

						MotionEvent.ACTION_UP -> {
							binding.image.parent.requestDisallowInterceptTouchEvent(false)
							true
						}

						else -> true
					}
				}

				else -> true
			}
		}

		override fun loadImage() {
			// Nothing loads when there is no bound photo or it has no full-image URL.
			val routeImage = photo?.urlFullImage ?: return

			binding.image.apply {
				imageRequest = load(routeImage) {
					// Requests software bitmaps instead of hardware ones.
					allowHardware(false)

					// Keyed by image URL, not by photo id, so pages for the same photo share one
					// memory cache entry.
					memoryCacheKey(
						routeImage,
					)
				}
			}
		}

		override fun onViewDetachedFromWindow(v: View) {
			super.onViewDetachedFromWindow(v)

			// isDisposed is false only while the request is still running, so this records an
			// unfinished load and then cancels it.
			reloadOnAttach = imageRequest?.isDisposed == false
			imageRequest?.dispose()
		}
	}

	private fun onCloseClick(view: View) {
		navigateBack()
	}

	/**
	 * The owner gets a confirmation handled by the photoDeleteRequestKey listener. Others get a
	 * picker whose item ids are cause positions, handled by the reportCauseRequestKey listener.
	 */
	private fun onReportClick(view: View) {
		if (args.isOwner) {
			navigate(
				DialogDirections.confirmDialog(
					titleRes = StringResources.delete_photo_title,
					messageRes = StringResources.delete_photo_message,
					positiveButtonRes = StringResources.delete,
					negativeButtonRes = StringResources.cancel,
					requestKey = photoDeleteRequestKey,
				),
			)
		} else {
			val media = args.photos.getOrNull(binding.pager.currentItem)
			val items = viewModel.reportCauses.mapIndexed<ConfigReportCause, ListPickerItem> { index, cause ->
				ListPickerItemImpl(id = index.toLong(), nameCharSequence = cause.title)
			}.toTypedArray()

			navigate(
				DialogDirections.listPickerDialog(
					media = media,
					titleRes = StringResources.report,
					positiveButtonRes = StringResources.report_confirm,
					hintRes = StringResources.report_description,
					items = items,
					requestKey = reportCauseRequestKey,
				),
			)
		}
	}

	/**
	 * Wraps to the last page from the first. With 4 photos, index 0 gives lastIndex 3, so the
	 * pager moves to 3.
	 */
	private fun onPreviousClick(view: View) {
		binding.pager.let {
			val oldIndex = it.currentItem

			val lastIndex = it.adapter?.let(Adapter<*>::getItemCount)?.minus(1) ?: 0
			val newIndex = when {
				oldIndex > 0 -> oldIndex - 1
				else -> lastIndex
			}

			it.setCurrentItem(newIndex, true)
		}
	}

	/**
	 * Wraps to the first page from the last. With 4 photos, index 3 is not below lastIndex 3, so
	 * the pager moves to 0.
	 */
	private fun onNextClick(view: View) {
		binding.pager.let {
			val oldIndex = it.currentItem

			val lastIndex = it.adapter?.let(Adapter<*>::getItemCount)?.minus(1) ?: 0
			val newIndex = when {
				oldIndex < lastIndex -> oldIndex + 1
				else -> 0
			}

			it.setCurrentItem(newIndex, true)
		}
	}

	/**
	 * Each key is drawn once, when the companion is initialised. Every instance in the process
	 * then shares the same pair of keys.
	 */
	companion object {
		private val photoDeleteRequestKey = Random.nextInt()
		private val reportCauseRequestKey = Random.nextInt()
	}
}
