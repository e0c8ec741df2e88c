/*
 * Lets the user enter or edit a text and, on confirm, returns it trimmed to an OnActionListener,
 * or signals cancel. newInstance passes any earlier text in the arguments, and onViewCreated puts
 * it into the input.
 */
package com.welrebex.android.fragments.addPoi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrebex.android.R;
import com.welrebex.android.views.WelreBexButton;

public class TextFragment extends Fragment {

  private static final String KEY_TEXT = "keyText";

  private OnActionListener actionListener;

  /**
   * Kept as a field so the confirm handler reads the text as it is at the moment of the tap.
   */
  private EditText input;

  public static TextFragment newInstance(String text) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TEXT, text);

    TextFragment fragment = new TextFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setOnActionListener(OnActionListener actionListener) {
    this.actionListener = actionListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_poi_text, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    String text = null;
    Bundle arguments = getArguments();
    // Missing arguments are tolerated and simply leave the input empty.
    if (arguments != null) {
      text = getArguments().getString(KEY_TEXT);
    }

    input = view.findViewById(R.id.input);
    WelreBexButton cancelButton = view.findViewById(R.id.cancel_button);
    WelreBexButton validButton = view.findViewById(R.id.valid_button);

    // Null or empty text leaves the input as the layout defines it.
    if (!TextUtils.isEmpty(text)) {
      input.setText(text);
    }
    cancelButton.setOnClickListener(v -> {
      if (actionListener != null) {
        actionListener.onCancel();
      }
    });
    // The input is trimmed when read, so "  abc " is passed as "abc" and input of only whitespace
    // is passed as an empty string.
    validButton.setOnClickListener(v -> {
      if (actionListener != null) {
        actionListener.onAddText(input.getText().toString().trim());
      }
    });
  }

  public interface OnActionListener {
    void onCancel();

    void onAddText(String text);
  }
}
