/*
 * Shows the chosen point of interest with an optional photo and text, lets the user pick a photo,
 * and forwards add-text, cancel and confirm taps to an OnActionListener. newInstance packs the
 * poi, bitmap and text into arguments, which onViewCreated reads back to fill the screen. Picking
 * a photo first checks camera and storage permissions and requests them if needed. The picker
 * result arrives in onActivityResult, where the first picked file's path is stored on the poi, the
 * file is decoded into the preview, and the bitmap is passed on through onAddBitmap.
 */
package com.welrebex.android.fragments.addPoi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welrebex.android.R;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.FontCache;
import com.welrebex.android.utils.PhotoUtils;
import com.welrebex.android.views.WelreBexButton;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import timber.log.Timber;

public class PhotoTextFragment extends Fragment {

  /**
   * Argument keys shared by newInstance and onViewCreated.
   */
  private static final String KEY_POI = "keyPoi";
  private static final String KEY_TEXT = "keyText";
  private static final String KEY_BITMAP = "keyBitmap";

  private EasyImage easyImage;

  private OnActionListener actionListener;

  /**
   * Set in onViewCreated; onActivityResult writes the picked photo's path into it.
   */
  private Poi poi;

  private ImageView photo;

  public static PhotoTextFragment newInstance(Poi poi, Bitmap bitmap, String text) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(KEY_POI, poi);
    bundle.putString(KEY_TEXT, text);
    bundle.putParcelable(KEY_BITMAP, bitmap);

    PhotoTextFragment fragment = new PhotoTextFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setOnActionListener(OnActionListener actionListener) {
    this.actionListener = actionListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_poi_photo_text, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Built here because it needs a context; showCamera and onActivityResult both use it, so it
    // must exist before either runs.
    easyImage = new EasyImage.Builder(getContext())
            .setFolderName(getString(R.string.app_name))
            .build();

    // Arguments are expected to be present here, as set by newInstance.
    poi = getArguments().getParcelable(KEY_POI);
    Bitmap bitmap = getArguments().getParcelable(KEY_BITMAP);
    String text = getArguments().getString(KEY_TEXT);

    TextView titleText = view.findViewById(R.id.title_text);
    TextView iconView = view.findViewById(R.id.icon);
    WelreBexButton addPhotoButton = view.findViewById(R.id.add_photo_button);
    photo = view.findViewById(R.id.bitmap);
    WelreBexButton addTextButton = view.findViewById(R.id.add_text_button);
    WelreBexButton cancelButton = view.findViewById(R.id.cancel_button);
    WelreBexButton validButton = view.findViewById(R.id.valid_button);

    // Existing text replaces both the button's label and its icon drawables, so the button shows
    // the text itself.
    if (!TextUtils.isEmpty(text)) {
      addTextButton.setCompoundDrawables(null, null, null, null);
      addTextButton.setText(text);
    }

    if (bitmap != null) {
      photo.setImageBitmap(bitmap);
    }

    // Without a poi, the title and icon keep their layout defaults.
    if (poi != null) {
      titleText.setText(poi.getDescription());
      try {
        // The icon is a glyph in the configured poi font; if loading the font fails, the stack
        // trace is printed and the default typeface stays.
        iconView.setTypeface(FontCache.getTypeFace(new File(ConfigUtils.getInstance(getContext()).getPoiFont())));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The picto string is HTML-decoded so that an entity becomes the actual glyph character.
      iconView.setText(Html.fromHtml(poi.getPicto()).toString());
    }

    addPhotoButton.setOnClickListener(v -> {
      // Both permissions must already be granted; otherwise both are requested together under
      // request code 14, which onRequestPermissionsResult matches.
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
              && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        showCamera();
      } else {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
      }
    });
    addTextButton.setOnClickListener(v -> {
      if (actionListener != null) {
        actionListener.onAddText();
      }
    });
    cancelButton.setOnClickListener(v -> {
      if (actionListener != null) {
        actionListener.onCancel();
      }
    });
    validButton.setOnClickListener(v -> {
      if (actionListener != null) {
        actionListener.onAdd();
      }
    });
  }

  private void showCamera() {
    easyImage.openGallery(PhotoTextFragment.this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Opens the picker only when the request code matches and both results are granted; if either
    // is denied, nothing happens.
    if (requestCode == 14
            && grantResults.length == 2
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
      showCamera();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Timber.d("onActivityResult: aaaa<<%s", this);
    // Every result is handed to the picker, which reports back through the callback below; super
    // is still called afterwards.
    easyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
      @Override
      public void onImagePickerError(Throwable e, MediaSource source) {
        super.onImagePickerError(e, source);
        Timber.d("onImagePickerError: ");
      }

      @Override
      public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
        Timber.d("onImagePicked: ");
        // Only the first picked file is used; an empty array leaves the poi and the preview
        // unchanged.
        if (imageFiles.length > 0) {
          File photoFile = imageFiles[0].getFile();
          Bitmap photoBitmap = PhotoUtils.getBitmapFromFile(photoFile);
          // The file path is stored on the poi so the photo travels with it, while the decoded
          // bitmap updates the preview and goes to the listener.
          poi.setMedia(photoFile.getPath());
          photo.setImageBitmap(photoBitmap);
          if (actionListener != null) {
            actionListener.onAddBitmap(photoBitmap);
          }
        }
      }

      @Override
      public void onCanceled(MediaSource source) {
        super.onCanceled(source);
      }
    });
    super.onActivityResult(requestCode, resultCode, data);
  }

  public interface OnActionListener {
    void onCancel();

    void onAdd();

    void onAddBitmap(Bitmap bitmap);

    void onAddText();
  }
}
