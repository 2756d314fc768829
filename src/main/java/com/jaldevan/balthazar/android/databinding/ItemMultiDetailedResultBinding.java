/*
 * Wraps a detailed multi-result item: a ConstraintLayout with a discipline icon, a title and a
 * LinearLayout group for per-entry content. bind resolves the three children by id in order,
 * group_multi, icon_discipline, then txt_title, and stops at the first one missing. The binding's
 * fields are final, so a caller that needs fresh views creates a new binding.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemMultiDetailedResultBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout groupMulti;

  public final MediaImageView iconDiscipline;

  public final TextView txtTitle;

  private ItemMultiDetailedResultBinding(ConstraintLayout rootView, LinearLayout groupMulti,
      MediaImageView iconDiscipline, TextView txtTitle) {
    this.rootView = rootView;
    this.groupMulti = groupMulti;
    this.iconDiscipline = iconDiscipline;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMultiDetailedResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMultiDetailedResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach false keeps the inflated root as the return value for bind, and the parent still
    // supplies layout params; attaching is done separately by addView.
    View root = inflater.inflate(R.layout.item_multi_detailed_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMultiDetailedResultBinding bind(View rootView) {
    // id keeps the id most recently searched for, so the exception names exactly the child that
    // failed; e.g. with group_multi present and icon_discipline absent, txt_title is never looked
    // up and the message names icon_discipline.
    int id;
    missingId: {
      id = R.id.group_multi;
      LinearLayout groupMulti = ViewBindings.findChildViewById(rootView, id);
      if (groupMulti == null) {
        break missingId;
      }

      id = R.id.icon_discipline;
      MediaImageView iconDiscipline = ViewBindings.findChildViewById(rootView, id);
      if (iconDiscipline == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every child is found, so a wrong root type is
      // reported as ClassCastException only when no child is missing.
      return new ItemMultiDetailedResultBinding((ConstraintLayout) rootView, groupMulti,
          iconDiscipline, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
