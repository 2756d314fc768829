/*
 * Binds the trophy item layout so callers get its icon, circular progress bar and short-title text
 * as fields instead of looking them up. Both inflate overloads end in bind, and bind can also wrap
 * a view that is already inflated. bind looks up the views in a fixed order and throws on the
 * first one that is missing, so a returned binding always has every field set.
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

public final class ItemTrophyWithProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView txtShortTitle;

  private ItemTrophyWithProgressBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemTrophyWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophyWithProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params and attaching is done by hand below; attachToParent true needs a non-null
    // parent, or addView fails.
    View root = inflater.inflate(R.layout.item_trophy_with_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophyWithProgressBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon;
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.txt_short_title;
      TextView txtShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShortTitle == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemTrophyWithProgressBinding((ConstraintLayout) rootView, icon, progressCircular,
          txtShortTitle);
    }
    // Reached only through a break, when id still names the first missing view; if icon and
    // txt_short_title are both absent, the message names icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
