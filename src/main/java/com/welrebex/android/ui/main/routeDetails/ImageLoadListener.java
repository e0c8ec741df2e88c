/*
 * Coil listener for the large preview image. It hides the progress indicator when a load ends and
 * re-enables the share button only on success, so a card is shared only after its picture has
 * loaded.
 */
package com.welrebex.android.ui.main.routeDetails;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

public final class ImageLoadListener implements ImageRequest.Listener {
    final ShareSocialFragment fragment;

    public ImageLoadListener(ShareSocialFragment fragment, ShareSocialFragment otherFragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        ShareSocialFragment.access$getBinding(this.fragment).progressIndicator.hide();
        ShareSocialFragment.access$getBinding(this.fragment).shareButton.setEnabled(true);
    }

    @Override
    public void onStart(ImageRequest request) {
    }

    /**
     * After a failed load the share button stays disabled.
     */
    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        ShareSocialFragment.access$getBinding(this.fragment).progressIndicator.hide();
    }

    @Override
    public void onCancel(ImageRequest request) {
    }
}
