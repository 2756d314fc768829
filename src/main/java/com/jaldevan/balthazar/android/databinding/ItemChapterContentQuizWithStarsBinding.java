/*
 * Binds item_chapter_content_quiz_with_stars, whose ConstraintLayout root holds a RatingBar, a
 * title, a divider and three plain views named circleProgress, pathTop and pathBottom. inflate
 * produces the tree, and bind checks that all six children exist before building the binding.
 * After that, the fields stay fixed for the binding's lifetime.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemChapterContentQuizWithStarsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any widget class in the layout passes the lookup. Callers that
   * need type-specific methods must cast it themselves.
   */
  @NonNull
  public final View circleProgress;

  @NonNull
  public final View divider;

  @NonNull
  public final View pathBottom;

  @NonNull
  public final View pathTop;

  /**
   * If the layout puts a different class under score_stars, the implicit cast in bind throws
   * ClassCastException instead of the missing-id error.
   */
  @NonNull
  public final RatingBar scoreStars;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterContentQuizWithStarsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View circleProgress, @NonNull View divider, @NonNull View pathBottom,
      @NonNull View pathTop, @NonNull RatingBar scoreStars, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.divider = divider;
    this.pathBottom = pathBottom;
    this.pathTop = pathTop;
    this.scoreStars = scoreStars;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterContentQuizWithStarsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentQuizWithStarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the item root. When the caller asks for
    // attachment, addView does it afterwards.
    View root = inflater.inflate(R.layout.item_chapter_content_quiz_with_stars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentQuizWithStarsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the view that was null. A layout
    // lacking path_top reports R.id.path_top after circle_progress, divider and path_bottom pass;
    // score_stars and txt_title are then not looked up.
    missingId: {
      id = R.id.circle_progress;
      View circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.path_bottom;
      View pathBottom = ViewBindings.findChildViewById(rootView, id);
      if (pathBottom == null) {
        break missingId;
      }

      id = R.id.path_top;
      View pathTop = ViewBindings.findChildViewById(rootView, id);
      if (pathTop == null) {
        break missingId;
      }

      id = R.id.score_stars;
      RatingBar scoreStars = ViewBindings.findChildViewById(rootView, id);
      if (scoreStars == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The cast still requires a
      // ConstraintLayout root.
      return new ItemChapterContentQuizWithStarsBinding((ConstraintLayout) rootView, circleProgress,
          divider, pathBottom, pathTop, scoreStars, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
