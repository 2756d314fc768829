/*
 * Binds a ConstraintLayout root to an icon and a sectioned circular progress bar, found beneath it
 * by ID. Both inflate overloads end in bind, which requires both children and throws naming the
 * first one not found. A returned binding therefore never holds a null view.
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
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBarSectionned;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemChallengeWithCircleProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final CircularProgressBarSectionned progressBar;

  private ItemChallengeWithCircleProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaImageView icon, @NonNull CircularProgressBarSectionned progressBar) {
    this.rootView = rootView;
    this.icon = icon;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChallengeWithCircleProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChallengeWithCircleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is done separately below, so
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_challenge_with_circle_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChallengeWithCircleProgressBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view, and id still holds its ID. If icon is missing,
    // progress_bar is never checked and icon is reported.
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressBarSectionned progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ItemChallengeWithCircleProgressBinding((ConstraintLayout) rootView, icon,
          progressBar);
    }
    // The stored ID is turned into a resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
