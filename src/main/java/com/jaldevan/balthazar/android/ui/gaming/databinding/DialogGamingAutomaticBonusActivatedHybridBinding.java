/*
 * Binds the dialog_gaming_automatic_bonus_activated_hybrid layout, a ConstraintLayout root holding
 * a close ImageView, an inner ConstraintLayout and a ComposeView. Callers either inflate, which
 * creates the tree and passes its root to bind, or call bind on a tree they already have. bind
 * resolves the three children in order and constructs the binding only when none is missing. The
 * ComposeView field is where Compose content can be placed inside this view-based layout.
 */
package com.jaldevan.balthazar.android.ui.gaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gaming.R;

public final class DialogGamingAutomaticBonusActivatedHybridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ComposeView mainComposeView;

  private DialogGamingAutomaticBonusActivatedHybridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ConstraintLayout container,
      @NonNull ComposeView mainComposeView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.container = container;
    this.mainComposeView = mainComposeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGamingAutomaticBonusActivatedHybridBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and is not
    // attached anywhere, leaving the caller to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGamingAutomaticBonusActivatedHybridBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_gaming_automatic_bonus_activated_hybrid, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then needs a non-null parent; the root is added
      // as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGamingAutomaticBonusActivatedHybridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.main_compose_view;
      ComposeView mainComposeView = ViewBindings.findChildViewById(rootView, id);
      if (mainComposeView == null) {
        break missingId;
      }

      return new DialogGamingAutomaticBonusActivatedHybridBinding((ConstraintLayout) rootView,
          btnClose, container, mainComposeView);
    }
    // Reached only by break, so id holds the id whose lookup returned null. getResourceName turns
    // it into a readable package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
