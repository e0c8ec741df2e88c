/*
 * Shows the photos passed in the navigation arguments as a grid of checkable thumbnails, lets the
 * user pick up to the view model's maxPhotos of them, and returns the picks to the caller as a
 * fragment result. Selection lives in the view model: a tap builds a new selection array and
 * assigns it back, and each attached view holder observes selectedPhotosLiveData to redraw its
 * check box and icon. Holders subscribe when attached to the window and unsubscribe when detached,
 * because observeForever is not tied to any lifecycle.
 */
package com.welrebex.android.ui.main.route.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.route.args.RoutePhotoChooserDialogArgs
import app.route.args.RoutePhotoChooserViewModel
import app.util.navigateFromFragment as navigateSafe
import app.util.popBackStackFromFragment as popBackStackSafe
import app.util.viewBinding
import coil.load
import coil.request.Disposable
import com.welrebex.android.R
import com.welrebex.android.data.model.Media
import app.ui.binding.CheckableImageBinding
import com.welrebex.android.databinding.DialogRoutePhotoChooserBinding
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.resources.AppDirections
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RoutePhotoChooserDialog : Hilt_RoutePhotoChooserDialog(R.layout.dialog_route_photo_chooser) {

    private val binding by viewBinding(DialogRoutePhotoChooserBinding::bind)
    private val viewModel by viewModels<RoutePhotoChooserViewModel>()
    private val argsViewModel: RoutePhotoChooserDialogArgs by navArgs()

    private fun onCloseClicked(v: View) {
        popBackStackSafe()
    }

    private fun onConfirmClicked(v: View) {
        popBackStackSafe()
        // The request key joins the fixed prefix with the caller's requestCode, so a requestCode
        // of 7 gives the key result7 and only a listener registered under that key receives it; an
        // unset selection is sent as an empty array.
        setFragmentResult(
            "${RESULT_REQUEST_KEY}${argsViewModel.requestCode}",
            bundleOf(RESULT_BUNDLE_KEY to viewModel.selectedPhotosLiveData.value.orEmpty()),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.setOnCloseButtonClickListener(::onCloseClicked)
        binding.header.setOnButtonClickListener(::onConfirmClicked)

        // The {x} placeholder in the resource text is replaced with the limit, so a maxPhotos of 3
        // puts 3 into the message.
        binding.messageText.text = getString(R.string.f_sp_route_picture).replace("{x}", viewModel.maxPhotos.toString())
        // The adapter gets its own mutable copy of the argument photos.
        binding.recyclerView.adapter = PhotoAdapter(argsViewModel.photos.toMutableList())
    }

    private inner class PhotoAdapter(items: MutableList<Media>) : BaseListAdapter<Media>(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val itemBinding = CheckableImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PhotoViewHolder(itemBinding)
        }
    }

    private inner class PhotoViewHolder(private val binding: CheckableImageBinding) : BaseViewHolder(binding.root) {

        private var imageRequest: Disposable? = null
        private val thumbnailObserver = Observer<Array<Media>> {
            updateSelection(it)
        }

        override fun bind() {
            // A position with no item leaves the holder unbound.
            val item = getItem<Media>() ?: return
            // Holders are reused, so the previous item's load is cancelled first; otherwise a late
            // result could land on the newly bound thumbnail.
            imageRequest?.dispose()
            imageRequest = binding.avatarImage.load(item.urlThumbnail) {
                allowHardware(false)
                placeholder(R.drawable.placeholder_image)
            }

            binding.root.setOnClickListener {
                onItemClick(this, item, it)
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            // Every observeForever here is matched by removeObserver in onViewDetachedFromWindow.
            viewModel.selectedPhotosLiveData.observeForever(thumbnailObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            // This is true only when the load had neither finished nor been cancelled before
            // detaching.
            reloadOnAttach = imageRequest?.isDisposed == false
            imageRequest?.dispose()
            viewModel.selectedPhotosLiveData.removeObserver(thumbnailObserver)
        }

        private fun updateSelection(photos: Array<Media>) {
            // Both views follow the same test, which uses Media equality, and they change only
            // through thumbnailObserver.
            binding.iconImage.isVisible = getItem<Media>() in photos
            binding.checkBox.isChecked = getItem<Media>() in photos
        }

        private fun onItemClick(holder: PhotoViewHolder, photo: Media, v: View) {
            val selectedPhotos = viewModel.selectedPhotos.toMutableSet()

            when {
                // A checked box means the photo is already selected, so the tap deselects it.
                holder.binding.checkBox.isChecked -> {
                    selectedPhotos.remove(photo)
                }
                // With maxPhotos 3 and two photos selected, a tap adds a third; the next tap on an
                // unchecked photo opens the alert instead.
                selectedPhotos.size < viewModel.maxPhotos -> {
                    selectedPhotos.add(photo)
                }
                else -> {
                    // Selection limit reached: tell the user instead of adding the photo
                    navigateSafe(
                        AppDirections.alertDialog(
                            message = getString(R.string.f_sp_route_picture).replace("{x}", viewModel.maxPhotos.toString()),
                            titleRes = R.string.dialog_title_attention,
                            positiveButtonRes = R.string.button_ok,
                        )
                    )
                }
            }

            // The assignment happens in every branch, including when the limit blocked the tap.
            viewModel.selectedPhotos = selectedPhotos.toTypedArray()
        }
    }

    companion object {
        /**
         * This is a prefix that onConfirmClicked completes with the request code.
         */
        const val RESULT_REQUEST_KEY = "result"
        const val RESULT_BUNDLE_KEY = "result"
    }

}
