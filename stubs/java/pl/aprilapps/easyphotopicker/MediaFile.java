// Stand-in for pl.aprilapps.easyphotopicker.MediaFile (EasyImage on JitPack, not served by any
// registry here): a picked or taken picture, copied to a file of the app.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public final class MediaFile {
  private final File file;

  MediaFile(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
