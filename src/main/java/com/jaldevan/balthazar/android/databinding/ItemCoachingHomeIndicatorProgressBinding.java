/*
 * Binds the item_coaching_home_indicator_progress layout, whose contents are inflated directly
 * into a given parent that then serves as the binding root. After inflate attaches them, bind
 * resolves the progress bar, description and value views by id under that parent and stores them
 * in final fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ItemCoachingHomeIndicatorProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final ThemedTextView txtValue;

  private ItemCoachingHomeIndicatorProgressBinding(@NonNull View rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView txtDescription,
      @NonNull ThemedTextView txtValue) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.txtDescription = txtDescription;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoachingHomeIndicatorProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always attached to parent, so null is rejected before inflating; the @NonNull
    // annotation alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_coaching_home_indicator_progress, parent);
    // Passing parent means getRoot returns the caller's ViewGroup rather than a view created here.
    return bind(parent);
  }

  @NonNull
  public static ItemCoachingHomeIndicatorProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.progress_bar;
      // If the parent contains no progress_bar, id keeps R.id.progress_bar and the exception names
      // it without checking the two text views.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_value;
      ThemedTextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      return new ItemCoachingHomeIndicatorProgressBinding(rootView, progressBar, txtDescription,
          txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
