/*
 * Binds the fragment_welcome_new layout, whose ConstraintLayout root must contain a single
 * ComposeView found by id. The inflate overloads inflate the layout, optionally add it to a
 * parent, and then hand the root to bind. bind either returns a binding holding both views or
 * throws a NullPointerException naming the missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentWelcomeNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView welcomeComposeContainer;

  private FragmentWelcomeNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView welcomeComposeContainer) {
    this.rootView = rootView;
    this.welcomeComposeContainer = welcomeComposeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the new root instead of parent, which bind requires.
    // A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_welcome_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break jumps over the return to the throw below, with id still set to
    // welcome_compose_container, the only id checked.
    missingId: {
      id = R.id.welcome_compose_container;
      ComposeView welcomeComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeComposeContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after the lookup
      // has already succeeded.
      return new FragmentWelcomeNewBinding((ConstraintLayout) rootView, welcomeComposeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
