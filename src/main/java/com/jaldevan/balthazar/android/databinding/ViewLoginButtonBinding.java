/*
 * Binds the login button layout, a LinearLayout holding an icon image and a text view, to typed
 * fields. Both inflate overloads create the layout as a new root and hand it to bind. bind looks
 * up both children by id and wraps them together with the root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewLoginButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loginButtonIconImageview;

  @NonNull
  public final TextView loginButtonTextview;

  private ViewLoginButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView loginButtonIconImageview, @NonNull TextView loginButtonTextview) {
    this.rootView = rootView;
    this.loginButtonIconImageview = loginButtonIconImageview;
    this.loginButtonTextview = loginButtonTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoginButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so parent only supplies layout params; attaching happens below,
    // which keeps the new root as the view that is bound.
    View root = inflater.inflate(R.layout.view_login_button, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoginButtonBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so when the text view is absent, id stays
    // R.id.login_button_textview for the error message.
    missingId: {
      id = R.id.login_button_icon_imageview;
      ImageView loginButtonIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonIconImageview == null) {
        break missingId;
      }

      id = R.id.login_button_textview;
      TextView loginButtonTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonTextview == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new ViewLoginButtonBinding((LinearLayout) rootView, loginButtonIconImageview,
          loginButtonTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
