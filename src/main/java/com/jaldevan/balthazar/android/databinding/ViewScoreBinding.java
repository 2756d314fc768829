/*
 * Binds the score layout's color block view, label text and value text to typed fields. inflate
 * puts the layout's views into a parent the caller supplies and binds that parent, so the parent
 * is the root and no new root view is made. bind looks up the three children in a fixed order and
 * fails at the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewScoreBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View viewScoreColorBlockView;

  @NonNull
  public final TextView viewScoreLabelTextview;

  @NonNull
  public final TextView viewScoreValueTextview;

  private ViewScoreBinding(@NonNull View rootView, @NonNull View viewScoreColorBlockView,
      @NonNull TextView viewScoreLabelTextview, @NonNull TextView viewScoreValueTextview) {
    this.rootView = rootView;
    this.viewScoreColorBlockView = viewScoreColorBlockView;
    this.viewScoreLabelTextview = viewScoreLabelTextview;
    this.viewScoreValueTextview = viewScoreValueTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScoreBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is caught here before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Given a non-null root, the inflater attaches the inflated views to parent, so parent is the
    // view searched and returned by getRoot.
    inflater.inflate(R.layout.view_score, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewScoreBinding bind(@NonNull View rootView) {
    int id;
    // id is set ahead of each lookup, so a break leaves it on the first absent view; a missing
    // label with the color block present ends on R.id.view_score_label_textview.
    missingId: {
      id = R.id.view_score_color_block_view;
      View viewScoreColorBlockView = ViewBindings.findChildViewById(rootView, id);
      if (viewScoreColorBlockView == null) {
        break missingId;
      }

      id = R.id.view_score_label_textview;
      TextView viewScoreLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (viewScoreLabelTextview == null) {
        break missingId;
      }

      id = R.id.view_score_value_textview;
      TextView viewScoreValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (viewScoreValueTextview == null) {
        break missingId;
      }

      return new ViewScoreBinding(rootView, viewScoreColorBlockView, viewScoreLabelTextview,
          viewScoreValueTextview);
    }
    // The resource name, of the form package:id/entry, identifies which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
