/*
 * Holds typed references to the views of the new-password layout, each found once by id so callers
 * need no findViewById. bind looks up eleven required views in a fixed order inside a labeled
 * block and builds the object only when all are present; otherwise the code after the block throws
 * NullPointerException. inflate never lets the inflater attach the root: it adds the root to
 * parent itself when asked, then binds. The layout root must be a ScrollView, since bind casts it.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.RangerTextInputLayoutHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Implements ViewBinding, so getRoot is the one method callers need beyond the public fields;
 * there is no data-binding state or dirty flag here.
 */
public final class FragmentInitsequenceNewPasswordBinding implements ViewBinding {
  /**
   * Kept private so the root is reached through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout btSaveContainer;

  @NonNull
  public final RangerTextView btSaveLabel;

  @NonNull
  public final Button btSignIn;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final RangerTextInputLayoutHelper confirmPasswordWrapper;

  @NonNull
  public final TextInputEditText passwordField;

  @NonNull
  public final RangerTextInputLayoutHelper passwordWrapper;

  @NonNull
  public final LinearLayout registerLayoutContainer;

  @NonNull
  public final ImageView saveButtonImage;

  @NonNull
  public final RangerTextView tvConfirmPasswordLabel;

  @NonNull
  public final RangerTextView tvPasswordLabel;

  private FragmentInitsequenceNewPasswordBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout btSaveContainer, @NonNull RangerTextView btSaveLabel,
      @NonNull Button btSignIn, @NonNull TextInputEditText confirmPassword,
      @NonNull RangerTextInputLayoutHelper confirmPasswordWrapper,
      @NonNull TextInputEditText passwordField,
      @NonNull RangerTextInputLayoutHelper passwordWrapper,
      @NonNull LinearLayout registerLayoutContainer, @NonNull ImageView saveButtonImage,
      @NonNull RangerTextView tvConfirmPasswordLabel, @NonNull RangerTextView tvPasswordLabel) {
    this.rootView = rootView;
    this.btSaveContainer = btSaveContainer;
    this.btSaveLabel = btSaveLabel;
    this.btSignIn = btSignIn;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordWrapper = confirmPasswordWrapper;
    this.passwordField = passwordField;
    this.passwordWrapper = passwordWrapper;
    this.registerLayoutContainer = registerLayoutContainer;
    this.saveButtonImage = saveButtonImage;
    this.tvConfirmPasswordLabel = tvConfirmPasswordLabel;
    this.tvPasswordLabel = tvPasswordLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInitsequenceNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached, with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInitsequenceNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent; with
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_initsequence_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the root whether or not it was attached, so attachment never changes which
    // views are found.
    return bind(root);
  }

  @NonNull
  public static FragmentInitsequenceNewPasswordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor, with id still set to
    // that lookup's id.
    missingId: {
      id = R.id.bt_save_container;
      // A view with this id but another type fails the assignment with ClassCastException rather
      // than being reported as missing.
      RelativeLayout btSaveContainer = ViewBindings.findChildViewById(rootView, id);
      if (btSaveContainer == null) {
        break missingId;
      }

      id = R.id.bt_save_label;
      RangerTextView btSaveLabel = ViewBindings.findChildViewById(rootView, id);
      if (btSaveLabel == null) {
        break missingId;
      }

      id = R.id.bt_sign_in;
      Button btSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btSignIn == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordWrapper;
      RangerTextInputLayoutHelper confirmPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.passwordField;
      TextInputEditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.passwordWrapper;
      RangerTextInputLayoutHelper passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.register_layout_container;
      LinearLayout registerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.save_button_image;
      ImageView saveButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonImage == null) {
        break missingId;
      }

      id = R.id.tv_confirm_password_label;
      RangerTextView tvConfirmPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tv_password_label;
      RangerTextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLabel == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed.
      return new FragmentInitsequenceNewPasswordBinding((ScrollView) rootView, btSaveContainer,
          btSaveLabel, btSignIn, confirmPassword, confirmPasswordWrapper, passwordField,
          passwordWrapper, registerLayoutContainer, saveButtonImage, tvConfirmPasswordLabel,
          tvPasswordLabel);
    }
    // For example, if bt_sign_in is absent, the third lookup breaks out with id set to
    // R.id.bt_sign_in, and getResourceName turns it into the package:type/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
