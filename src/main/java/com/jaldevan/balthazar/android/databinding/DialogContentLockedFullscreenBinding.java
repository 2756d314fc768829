/*
 * Binds the fullscreen locked-content dialog, whose only required child is a ComposeView exposed
 * for callers to fill. inflate creates the tree from the layout and passes the root to bind, which
 * either returns the binding or throws naming the missing id.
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

public final class DialogContentLockedFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView contentLockedComposeView;

  private DialogContentLockedFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView contentLockedComposeView) {
    this.rootView = rootView;
    this.contentLockedComposeView = contentLockedComposeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContentLockedFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContentLockedFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the ConstraintLayout root itself rather than parent;
    // the root is attached by hand only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_content_locked_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContentLockedFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id this block can report is content_locked_compose_view.
    missingId: {
      id = R.id.content_locked_compose_view;
      ComposeView contentLockedComposeView = ViewBindings.findChildViewById(rootView, id);
      if (contentLockedComposeView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast.
      return new DialogContentLockedFullscreenBinding((ConstraintLayout) rootView,
          contentLockedComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
