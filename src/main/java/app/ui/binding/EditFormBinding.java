/*
 * Gives an edit form typed access to its header, info card, name and description fields with their
 * layouts, type and unit dropdowns with their layouts, an enabled switch, an inner content layout,
 * a scroll container and a save button. bind resolves all fourteen children beneath the root in a
 * fixed order and fails fast with the resource name of the first absent one. Only then does it
 * cast the root to ConstraintLayout and pass every view to the private constructor. The fields are
 * final, so each instance stays tied to one view hierarchy, and a new hierarchy needs a new call
 * to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;
import com.welrebex.android.ui.common.widget.InformationCard;

public final class EditFormBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final DialogHeaderLayout headerLayout;

  public final TextInputEditText nameInput;

  public final InformationCard infoCard;

  public final TextInputEditText descriptionInput;

  public final ExtendedFloatingActionButton saveButton;

  public final ExtendedTextInputLayout nameLayout;

  public final MaterialSwitch enabledSwitch;

  public final ExtendedTextInputLayout descriptionLayout;

  /**
   * An inner ConstraintLayout distinct from rootView; both are ConstraintLayouts, but only this
   * one is found by ID.
   */
  public final ConstraintLayout contentLayout;

  public final ExtendedTextInputLayout typeLayout;

  public final MaterialAutoCompleteTextView typeDropdown;

  public final NestedScrollView scrollView;

  public final ExtendedTextInputLayout unitLayout;

  public final MaterialAutoCompleteTextView unitDropdown;

  /**
   * Parameter order differs from the lookup order in bind, so a new view must be added both here
   * and at the matching argument position in bind's return statement.
   */
  private EditFormBinding(@NonNull ConstraintLayout rootView, @NonNull DialogHeaderLayout headerLayout,
      @NonNull TextInputEditText nameInput, @NonNull InformationCard infoCard, 
      @NonNull TextInputEditText descriptionInput,
      @NonNull ExtendedFloatingActionButton saveButton,
      @NonNull ExtendedTextInputLayout nameLayout,
      @NonNull MaterialSwitch enabledSwitch,
      @NonNull ExtendedTextInputLayout descriptionLayout,
      @NonNull ConstraintLayout contentLayout,
      @NonNull ExtendedTextInputLayout typeLayout,
      @NonNull MaterialAutoCompleteTextView typeDropdown,
      @NonNull NestedScrollView scrollView,
      @NonNull ExtendedTextInputLayout unitLayout,
      @NonNull MaterialAutoCompleteTextView unitDropdown) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.nameInput = nameInput;
    this.infoCard = infoCard;
    this.descriptionInput = descriptionInput;
    this.saveButton = saveButton;
    this.nameLayout = nameLayout;
    this.enabledSwitch = enabledSwitch;
    this.descriptionLayout = descriptionLayout;
    this.contentLayout = contentLayout;
    this.typeLayout = typeLayout;
    this.typeDropdown = typeDropdown;
    this.scrollView = scrollView;
    this.unitLayout = unitLayout;
    this.unitDropdown = unitDropdown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several views are missing: only the
      // first absent one in this sequence reaches the message.
      id = ViewIds.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.nameLayout;
      ExtendedTextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so the root ConstraintLayout itself cannot
      // satisfy this lookup; contentLayout must be a descendant.
      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.typeDropdown;
      // The local is named dropdownText, but it becomes the typeDropdown field through its
      // position in the constructor call.
      MaterialAutoCompleteTextView dropdownText = ViewBindings.findChildViewById(rootView, id);
      if (dropdownText == null) {
        break missingId;
      }

      id = ViewIds.typeLayout;
      ExtendedTextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = ViewIds.headerLayout;
      DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.infoCard;
      InformationCard infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = ViewIds.enabledSwitch;
      MaterialSwitch enabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enabledSwitch == null) {
        break missingId;
      }

      id = ViewIds.descriptionInput;
      TextInputEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = ViewIds.descriptionLayout;
      ExtendedTextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.saveButton;
      ExtendedFloatingActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.unitDropdown;
      MaterialAutoCompleteTextView unitDropdown = ViewBindings.findChildViewById(rootView, id);
      if (unitDropdown == null) {
        break missingId;
      }

      id = ViewIds.unitLayout;
      ExtendedTextInputLayout unitLayout = ViewBindings.findChildViewById(rootView, id);
      if (unitLayout == null) {
        break missingId;
      }

      // Arguments are positional and several share a type (two TextInputEditText, four
      // ExtendedTextInputLayout, two MaterialAutoCompleteTextView), so swapping two of them still
      // compiles; keep this list aligned with the constructor.
      return new EditFormBinding((ConstraintLayout) rootView, headerLayout, nameInput, infoCard,
          descriptionInput, saveButton, nameLayout, enabledSwitch, descriptionLayout,
          contentLayout, typeLayout, dropdownText, scrollView, unitLayout, unitDropdown);
    }
    // The name is resolved through the root's Resources. The thrown type is NullPointerException
    // even though nothing was dereferenced, so callers catching by type must expect that class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
