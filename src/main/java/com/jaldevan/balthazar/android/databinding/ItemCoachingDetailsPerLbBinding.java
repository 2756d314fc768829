/*
 * Binds the item_coaching_details_per_lb layout into a holder with one final field per view: a
 * ConstraintLayout root holding the txt_time and txt_title text views. inflate builds the tree and
 * hands its root to bind, which looks both children up by id and fails fast if either is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemCoachingDetailsPerLbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  private ItemCoachingDetailsPerLbBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtTime, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoachingDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoachingDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root, not the parent; attaching, if
    // asked, happens next.
    View root = inflater.inflate(R.layout.item_coaching_details_per_lb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoachingDetailsPerLbBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.txt_time;
      // Lookups run in a fixed order, so when both views are missing the error names txt_time, the
      // first one checked.
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException if bind is given a view that is not a
      // ConstraintLayout, even after both lookups succeeded.
      return new ItemCoachingDetailsPerLbBinding((ConstraintLayout) rootView, txtTime, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
