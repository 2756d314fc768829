/*
 * Binds a footer row whose layout is a single TextView, so no child lookup is needed. bind checks
 * for null and casts the root, and both rootView and txtFooter then refer to that same view.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class ItemGradeSimulatorFormFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtFooter;

  private ItemGradeSimulatorFormFooterBinding(@NonNull TextView rootView,
      @NonNull TextView txtFooter) {
    this.rootView = rootView;
    this.txtFooter = txtFooter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradeSimulatorFormFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradeSimulatorFormFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that the returned view is the TextView itself. bind casts that
    // view, and would fail if it received the parent instead.
    View root = inflater.inflate(R.layout.item_grade_simulator_form_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradeSimulatorFormFooterBinding bind(@NonNull View rootView) {
    // Rejects a null root with a named NullPointerException, since this path has no lookup step
    // that would reject it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout rooted in another view type throws ClassCastException here. The same object is
    // stored twice, so txtFooter and getRoot return one instance.
    TextView txtFooter = (TextView) rootView;

    return new ItemGradeSimulatorFormFooterBinding((TextView) rootView, txtFooter);
  }
}
