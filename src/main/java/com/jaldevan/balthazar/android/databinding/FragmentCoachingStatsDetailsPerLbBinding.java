/*
 * Holds the loader, the title text and a LinearLayout of lines from the
 * fragment_coaching_stats_details_per_lb layout, whose root is a ConstraintLayout. Both inflate
 * methods end in bind, which returns a binding only when all three children are found and
 * otherwise throws.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class FragmentCoachingStatsDetailsPerLbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so its layout methods are usable without a cast.
   */
  @NonNull
  public final LinearLayout groupLines;

  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final TextView txtTitle;

  private FragmentCoachingStatsDetailsPerLbBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout groupLines, @NonNull LoaderView progressBar,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.groupLines = groupLines;
    this.progressBar = progressBar;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets its layout params apply to the root; addView below
    // attaches only on request.
    View root = inflater.inflate(R.layout.fragment_coaching_stats_details_per_lb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run group_lines, progress_bar, txt_title in that order. If progress_bar is missing,
    // id stays R.id.progress_bar and txt_title is never searched.
    missingId: {
      id = R.id.group_lines;
      LinearLayout groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentCoachingStatsDetailsPerLbBinding((ConstraintLayout) rootView, groupLines,
          progressBar, txtTitle);
    }
    // Reached only by break, with id naming the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
