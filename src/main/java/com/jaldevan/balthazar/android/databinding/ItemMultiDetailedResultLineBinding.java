/*
 * Wraps a multi-result line item holding a title and a DetailedResultView group. inflate builds
 * the tree from the layout resource, and bind finds both children by id, throwing with the
 * resource name of the first absent one. Callers set the title and pass results to groupLines
 * through the public fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView;

public final class ItemMultiDetailedResultLineBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final DetailedResultView groupLines;

  public final TextView txtTitle;

  private ItemMultiDetailedResultLineBinding(ConstraintLayout rootView,
      DetailedResultView groupLines, TextView txtTitle) {
    this.rootView = rootView;
    this.groupLines = groupLines;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMultiDetailedResultLineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMultiDetailedResultLineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params, but attach is false so the inflater returns this item's
    // root; attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.item_multi_detailed_result_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMultiDetailedResultLineBinding bind(View rootView) {
    // Lookups run group_lines then txt_title, and id holds whichever was tried last, so when both
    // are missing the message names group_lines.
    int id;
    missingId: {
      id = R.id.group_lines;
      DetailedResultView groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new ItemMultiDetailedResultLineBinding((ConstraintLayout) rootView, groupLines,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
