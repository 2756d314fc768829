/*
 * Binds the grade input layout by inflating it directly into a caller-supplied parent rather than
 * creating a separate root. inflate attaches the content to parent and then binds parent itself,
 * so getRoot returns the caller's group. bind needs an EditText under edit_value and a TextView
 * under txt_max_value, otherwise it throws a NullPointerException naming the first id it could not
 * find.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class ViewGradeSimulatorInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final TextView txtMaxValue;

  private ViewGradeSimulatorInputBinding(@NonNull View rootView, @NonNull EditText editValue,
      @NonNull TextView txtMaxValue) {
    this.rootView = rootView;
    this.editValue = editValue;
    this.txtMaxValue = txtMaxValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload, because the content is attached to parent and parent becomes
   * the root of the binding.
   */
  @NonNull
  public static ViewGradeSimulatorInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a named NullPointerException before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated content to parent, so
    // no separate addView step is needed.
    inflater.inflate(R.layout.view_grade_simulator_input, parent);
    // Binds parent, so the lookups search the parent's subtree and the returned getRoot is that
    // group rather than a new view.
    return bind(parent);
  }

  @NonNull
  public static ViewGradeSimulatorInputBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.edit_value;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.txt_max_value;
      TextView txtMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxValue == null) {
        break missingId;
      }

      // rootView is stored uncast as a View, which is why getRoot returns View here.
      return new ViewGradeSimulatorInputBinding(rootView, editValue, txtMaxValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
