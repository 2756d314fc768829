/*
 * Binds the fragment_welcome_simple layout, whose ScrollView root is exposed twice: as the private
 * root and as the public container field. The inflate overloads inflate the layout, optionally
 * attach it to a parent, and then call bind. bind casts the root first and then finds the
 * description text, the buttons container and the two button views by id in a fixed order. It
 * throws on the first one that is missing, so a returned binding never holds a null view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentWelcomeSimpleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The same object as rootView: bind casts the root once and passes it in for both fields.
   */
  @NonNull
  public final ScrollView container;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final LinearLayout welcomeButtonsContainer;

  @NonNull
  public final TextView welcomeSignInButton;

  @NonNull
  public final TextView welcomeSignUpButton;

  private FragmentWelcomeSimpleBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView container, @NonNull TextView txtDescription,
      @NonNull LinearLayout welcomeButtonsContainer, @NonNull TextView welcomeSignInButton,
      @NonNull TextView welcomeSignUpButton) {
    this.rootView = rootView;
    this.container = container;
    this.txtDescription = txtDescription;
    this.welcomeButtonsContainer = welcomeButtonsContainer;
    this.welcomeSignInButton = welcomeSignInButton;
    this.welcomeSignUpButton = welcomeSignUpButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, so inflate returns this layout's root
    // rather than parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_welcome_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ScrollView throws
    // ClassCastException before any missing-id check can report anything.
    ScrollView container = (ScrollView) rootView;

    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of the four lookups decides which id is reported. If both sign-in and sign-up are
    // absent, only welcome_sign_in_button is named, because the break comes before sign-up is
    // searched.
    missingId: {
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.welcome_buttons_container;
      LinearLayout welcomeButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeButtonsContainer == null) {
        break missingId;
      }

      id = R.id.welcome_sign_in_button;
      TextView welcomeSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignInButton == null) {
        break missingId;
      }

      id = R.id.welcome_sign_up_button;
      TextView welcomeSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignUpButton == null) {
        break missingId;
      }

      return new FragmentWelcomeSimpleBinding((ScrollView) rootView, container, txtDescription,
          welcomeButtonsContainer, welcomeSignInButton, welcomeSignUpButton);
    }
    // id holds the last id assigned before the break, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
