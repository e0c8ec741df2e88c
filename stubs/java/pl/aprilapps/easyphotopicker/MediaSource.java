// Stand-in for pl.aprilapps.easyphotopicker.MediaSource (EasyImage on JitPack, not served by any registry here).
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
  GALLERY,
  CAMERA_IMAGE
}
