/*
 * Binds the item_trophy_big_with_progress layout. Unlike ItemTrophyBigBinding, its root is a
 * ConstraintLayout, which holds a TrophyImageView icon, a ProgressBar and a short-title TextView.
 * bind looks them up in that order and builds an instance only when all three exist. Otherwise it
 * throws, naming the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView;

public final class ItemTrophyBigWithProgressBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, and getRoot returns that type, so callers can use ConstraintLayout
   * methods without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView txtShortTitle;

  private ItemTrophyBigWithProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TrophyImageView icon, @NonNull ProgressBar progressCircular,
      @NonNull TextView txtShortTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.progressCircular = progressCircular;
    this.txtShortTitle = txtShortTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophyBigWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophyBigWithProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout parameters. addView attaches, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_trophy_big_with_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophyBigWithProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      // Runs only after the icon was found. A missing ProgressBar is reported as progress_circular
      // even if the title is missing too.
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.txt_short_title;
      TextView txtShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShortTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // here.
      return new ItemTrophyBigWithProgressBinding((ConstraintLayout) rootView, icon,
          progressCircular, txtShortTitle);
    }
    // getResourceName converts the recorded id into package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
