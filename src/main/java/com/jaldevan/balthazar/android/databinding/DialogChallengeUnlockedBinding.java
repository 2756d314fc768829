/*
 * Maps the dialog_challenge_unlocked layout, whose ConstraintLayout root holds one included
 * layout. bind finds that included view by id and wraps it in a LayoutChallengeDetailsBinding. The
 * nested binding's fields are then reached through includeChallengeView.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class DialogChallengeUnlockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view, so its views are accessed one level down.
   */
  @NonNull
  public final LayoutChallengeDetailsBinding includeChallengeView;

  private DialogChallengeUnlockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutChallengeDetailsBinding includeChallengeView) {
    this.rootView = rootView;
    this.includeChallengeView = includeChallengeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChallengeUnlockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChallengeUnlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_challenge_unlocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChallengeUnlockedBinding bind(@NonNull View rootView) {
    // The included layout must be present; a missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.include_challenge_view;
      // Found as a plain View because only the nested binding needs the concrete type. This null
      // check covers the include itself; its children are left to
      // LayoutChallengeDetailsBinding.bind.
      View includeChallengeView = ViewBindings.findChildViewById(rootView, id);
      if (includeChallengeView == null) {
        break missingId;
      }
      LayoutChallengeDetailsBinding binding_includeChallengeView = LayoutChallengeDetailsBinding.bind(includeChallengeView);

      return new DialogChallengeUnlockedBinding((ConstraintLayout) rootView,
          binding_includeChallengeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
