/*
 * Binds the score curve view group: an AdaptiveCurveView, a Guideline and two score text views.
 * inflate adds the layout's views straight into a parent the caller supplies and passes that
 * parent to bind, so the parent is the root. bind looks up the curve, guideline, score text and
 * stars score text in that order and throws on the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AdaptiveCurveView;

public final class ViewScoreCurveViewgroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AdaptiveCurveView curve;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtStarsScore;

  private ViewScoreCurveViewgroupBinding(@NonNull View rootView, @NonNull AdaptiveCurveView curve,
      @NonNull Guideline guideline, @NonNull TextView txtScore, @NonNull TextView txtStarsScore) {
    this.rootView = rootView;
    this.curve = curve;
    this.guideline = guideline;
    this.txtScore = txtScore;
    this.txtStarsScore = txtStarsScore;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScoreCurveViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here because @NonNull is not checked at runtime and parent is both
    // the inflate target and the bound root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater attaches the new views to parent, since a non-null root is passed without an
    // attach flag.
    inflater.inflate(R.layout.view_score_curve_viewgroup, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewScoreCurveViewgroupBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so a break carries out the id that was not found;
    // with curve and guideline present but txt_score absent, id ends as R.id.txt_score.
    missingId: {
      id = R.id.curve;
      // The result is assigned to AdaptiveCurveView, so a view under this id of another type
      // throws ClassCastException.
      AdaptiveCurveView curve = ViewBindings.findChildViewById(rootView, id);
      if (curve == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txt_stars_score;
      TextView txtStarsScore = ViewBindings.findChildViewById(rootView, id);
      if (txtStarsScore == null) {
        break missingId;
      }

      return new ViewScoreCurveViewgroupBinding(rootView, curve, guideline, txtScore, txtStarsScore);
    }
    // The message ends with a resource name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
