/*
 * Binds a section footer row rooted in a LinearLayout and exposes its one child,
 * backgroundSectionFooter, typed as a plain View. inflate hands the new root to bind. bind needs
 * that single id to resolve before it returns the holder, and otherwise throws a
 * NullPointerException naming the id.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class ItemGradeSimulatorSectionFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so any widget class under that id satisfies the lookup, and callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View backgroundSectionFooter;

  private ItemGradeSimulatorSectionFooterBinding(@NonNull LinearLayout rootView,
      @NonNull View backgroundSectionFooter) {
    this.rootView = rootView;
    this.backgroundSectionFooter = backgroundSectionFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that bind receives the LinearLayout root. Passing true to the
    // inflater would return the parent, and the cast in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.item_grade_simulator_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorSectionFooterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // There is only one lookup, so any failure here always reports background_section_footer.
    missingId: {
      id = R.id.background_section_footer;
      View backgroundSectionFooter = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSectionFooter == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, otherwise a ClassCastException is thrown
      // here.
      return new ItemGradeSimulatorSectionFooterBinding((LinearLayout) rootView,
          backgroundSectionFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
