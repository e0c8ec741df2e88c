// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage on JitPack, not served by any
// registry here): what a pick ends with.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {
  public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

  public void onImagePickerError(Throwable error, MediaSource source) {}

  public void onCanceled(MediaSource source) {}
}
