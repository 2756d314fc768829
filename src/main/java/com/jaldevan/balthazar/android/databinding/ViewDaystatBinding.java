/*
 * Binds a LinearLayout root holding a label and a value text. inflate can create the view on its
 * own or inside a parent, attaching it only when asked. bind finds the two texts by id and casts
 * the root to LinearLayout.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewDaystatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtValue;

  private ViewDaystatBinding(@NonNull LinearLayout rootView, @NonNull TextView txtLabel,
      @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.txtLabel = txtLabel;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDaystatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDaystatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_daystat, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; the view was inflated unattached above, so this is the only
      // place it joins the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDaystatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_label;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // The cast comes last, after both lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view exception.
      return new ViewDaystatBinding((LinearLayout) rootView, txtLabel, txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
