/*
 * Binds the fragment_signin layout. A NestedScrollView root holds a text view, an image view and
 * two form fields, one of a text type and one of a password type. Both inflate overloads lead to
 * bind, which resolves the four children in a fixed order. It throws on the first absent one, or
 * returns a holder with final, non-null child fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType;

public final class FragmentSigninBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as a plain TextView, so any click handling the caller attaches goes through TextView's
   * own listeners.
   */
  @NonNull
  public final TextView btnForgottenPassword;

  @NonNull
  public final ImageView logo;

  /**
   * The email and password inputs are distinct form field classes, and each is checked against its
   * own type when bind assigns it.
   */
  @NonNull
  public final BalthazarFormFieldTextType signinEmailEdittext;

  @NonNull
  public final BalthazarFormFieldPasswordType signinPasswordEdittext;

  private FragmentSigninBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnForgottenPassword, @NonNull ImageView logo,
      @NonNull BalthazarFormFieldTextType signinEmailEdittext,
      @NonNull BalthazarFormFieldPasswordType signinPasswordEdittext) {
    this.rootView = rootView;
    this.btnForgottenPassword = btnForgottenPassword;
    this.logo = logo;
    this.signinEmailEdittext = signinEmailEdittext;
    this.signinPasswordEdittext = signinPasswordEdittext;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the caller must place getRoot in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout's root, not the parent; the parent only informs layout
    // params.
    View root = inflater.inflate(R.layout.fragment_signin, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_forgotten_password;
      TextView btnForgottenPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgottenPassword == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.signin_email_edittext;
      // If the view under signin_email_edittext is not a BalthazarFormFieldTextType,
      // ClassCastException is thrown at this assignment rather than null being returned.
      BalthazarFormFieldTextType signinEmailEdittext = ViewBindings.findChildViewById(rootView, id);
      if (signinEmailEdittext == null) {
        break missingId;
      }

      id = R.id.signin_password_edittext;
      BalthazarFormFieldPasswordType signinPasswordEdittext = ViewBindings.findChildViewById(rootView, id);
      if (signinPasswordEdittext == null) {
        break missingId;
      }

      // A root of any class other than NestedScrollView throws ClassCastException at this cast.
      return new FragmentSigninBinding((NestedScrollView) rootView, btnForgottenPassword, logo,
          signinEmailEdittext, signinPasswordEdittext);
    }
    // Only the first missing id in lookup order is named. With logo and both fields absent, the
    // message ends in id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
