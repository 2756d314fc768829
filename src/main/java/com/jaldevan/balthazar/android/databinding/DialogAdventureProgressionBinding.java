/*
 * Maps the dialog_adventure_progression layout onto typed view fields. The inflate overloads build
 * the view tree and hand its root to bind. bind looks up eleven children by id and passes them,
 * with the root cast to FrameLayout, to the private constructor. A binding therefore exists only
 * when every lookup succeeded; one missing child throws an exception rather than leaving a null
 * field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class DialogAdventureProgressionBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot. Because bind casts it, a layout whose root is not
   * a FrameLayout fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout group;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView icLevels;

  @NonNull
  public final ImageView icStars;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtLabelLevels;

  @NonNull
  public final TextView txtLabelStars;

  @NonNull
  public final TextView txtLevels;

  @NonNull
  public final TextView txtStars;

  @NonNull
  public final TextView txtTitle;

  private DialogAdventureProgressionBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout group, @NonNull Guideline guideline, @NonNull ImageView icClose,
      @NonNull ImageView icLevels, @NonNull ImageView icStars, @NonNull ImageView icon,
      @NonNull TextView txtLabelLevels, @NonNull TextView txtLabelStars,
      @NonNull TextView txtLevels, @NonNull TextView txtStars, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.group = group;
    this.guideline = guideline;
    this.icClose = icClose;
    this.icLevels = icLevels;
    this.icStars = icStars;
    this.icon = icon;
    this.txtLabelLevels = txtLabelLevels;
    this.txtLabelStars = txtLabelStars;
    this.txtLevels = txtLevels;
    this.txtStars = txtStars;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdventureProgressionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's own layout attributes have no parent to
    // resolve against, and the caller must add the root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdventureProgressionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters. Attaching is left
    // false here and done by the addView below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.dialog_adventure_progression, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdventureProgressionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the failed lookup.
    // For example, if group and guideline are found but ic_close is not, id equals R.id.ic_close
    // when control reaches the error path.
    missingId: {
      id = R.id.group;
      ConstraintLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.ic_levels;
      ImageView icLevels = ViewBindings.findChildViewById(rootView, id);
      if (icLevels == null) {
        break missingId;
      }

      id = R.id.ic_stars;
      ImageView icStars = ViewBindings.findChildViewById(rootView, id);
      if (icStars == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_label_levels;
      TextView txtLabelLevels = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelLevels == null) {
        break missingId;
      }

      id = R.id.txt_label_stars;
      TextView txtLabelStars = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelStars == null) {
        break missingId;
      }

      id = R.id.txt_levels;
      TextView txtLevels = ViewBindings.findChildViewById(rootView, id);
      if (txtLevels == null) {
        break missingId;
      }

      id = R.id.txt_stars;
      TextView txtStars = ViewBindings.findChildViewById(rootView, id);
      if (txtStars == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null.
      return new DialogAdventureProgressionBinding((FrameLayout) rootView, group, guideline,
          icClose, icLevels, icStars, icon, txtLabelLevels, txtLabelStars, txtLevels, txtStars,
          txtTitle);
    }
    // The numeric id is turned into its resource name only on failure, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
