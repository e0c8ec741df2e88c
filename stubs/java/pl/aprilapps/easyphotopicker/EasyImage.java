// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage on JitPack, not served by any
// registry here): launches the system picture picker or the camera app for a result, and when the
// result comes back copies each picture into the app's pictures folder (under the folder name) and
// hands the files to the callback. The camera writes into a new MediaStore entry, so no file
// provider is needed.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the gallery and the image camera are offered here, and the camera only from a Fragment; the
 * library's EasyImage can also open a chooser, documents and the video camera, and can open the
 * camera from an Activity too.
 */
public final class EasyImage {
  private static final int REQUEST_GALLERY = 7458;
  private static final int REQUEST_CAMERA = 7459;

  private final Context context;
  private final String folderName;
  private final boolean allowMultiple;
  private Uri cameraOutput;

  private EasyImage(Context context, String folderName, boolean allowMultiple) {
    this.context = context.getApplicationContext();
    this.folderName = folderName;
    this.allowMultiple = allowMultiple;
  }

  public void openGallery(Activity activity) {
    activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
  }

  public void openGallery(Fragment fragment) {
    fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
  }

  public void openCameraForImage(Fragment fragment) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    cameraOutput = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    fragment.startActivityForResult(intent, REQUEST_CAMERA);
  }

  /** Results of other request codes are not this picker's and are left alone. */
  public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
    if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) return;
    MediaSource source = requestCode == REQUEST_GALLERY ? MediaSource.GALLERY : MediaSource.CAMERA_IMAGE;
    if (resultCode != Activity.RESULT_OK) {
      callback.onCanceled(source);
      return;
    }
    List<Uri> picked = new ArrayList<>();
    if (source == MediaSource.CAMERA_IMAGE) {
      picked.add(cameraOutput);
    } else if (data != null && data.getClipData() != null) {
      for (int i = 0; i < data.getClipData().getItemCount(); i++) picked.add(data.getClipData().getItemAt(i).getUri());
    } else if (data != null && data.getData() != null) {
      picked.add(data.getData());
    }
    try {
      File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
      if (!folder.isDirectory() && !folder.mkdirs()) throw new java.io.IOException("Cannot create " + folder);
      MediaFile[] files = new MediaFile[picked.size()];
      for (int i = 0; i < files.length; i++) {
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(picked.get(i)); OutputStream out = new FileOutputStream(file)) {
          if (in == null) throw new java.io.IOException("Cannot read " + picked.get(i));
          byte[] buffer = new byte[8192];
          for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        files[i] = new MediaFile(file);
      }
      if (files.length == 0) callback.onCanceled(source);
      else callback.onMediaFilesPicked(files, source);
    } catch (Exception e) {
      callback.onImagePickerError(e, source);
    }
  }

  private Intent galleryIntent() {
    return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
  }

  public static final class Builder {
    private final Context context;
    private String folderName = "EasyImage";
    private boolean allowMultiple;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setFolderName(String folderName) {
      this.folderName = folderName;
      return this;
    }

    public Builder allowMultiple(boolean allowMultiple) {
      this.allowMultiple = allowMultiple;
      return this;
    }

    public EasyImage build() {
      return new EasyImage(context, folderName, allowMultiple);
    }
  }
}
