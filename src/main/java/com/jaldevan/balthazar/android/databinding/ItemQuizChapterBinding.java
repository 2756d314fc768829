/*
 * Binds item_quiz_chapter, a ConstraintLayout row with a lock icon, a favorite image, label and
 * progression texts, and a quiz score view. It reuses the item_course_chapter_* and icon_locked
 * ids that the other chapter rows look up. bind resolves the five children in order; on success it
 * builds the binding with all fields non-null, and otherwise it throws, naming the first id it
 * could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemQuizChapterBinding implements ViewBinding {
  /**
   * ConstraintLayout root, exposed unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ThemedTintedImageView, while the course chapter row binds the same id with the same
   * type. A layout using another class fails the implicit cast in bind.
   */
  @NonNull
  public final ThemedTintedImageView iconLocked;

  @NonNull
  public final ImageView itemCourseChapterFavButton;

  @NonNull
  public final TextView itemCourseChapterLabelTextview;

  @NonNull
  public final TextView itemCourseChapterProgressionTextview;

  /**
   * Custom score view resolved like the other children; its absence makes bind throw before any
   * field is set.
   */
  @NonNull
  public final QuizScoreView scoreView;

  private ItemQuizChapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTintedImageView iconLocked,
      @NonNull ImageView itemCourseChapterFavButton,
      @NonNull TextView itemCourseChapterLabelTextview,
      @NonNull TextView itemCourseChapterProgressionTextview, @NonNull QuizScoreView scoreView) {
    this.rootView = rootView;
    this.iconLocked = iconLocked;
    this.itemCourseChapterFavButton = itemCourseChapterFavButton;
    this.itemCourseChapterLabelTextview = itemCourseChapterLabelTextview;
    this.itemCourseChapterProgressionTextview = itemCourseChapterProgressionTextview;
    this.scoreView = scoreView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuizChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the row comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuizChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the inflater returns the row itself, which bind can cast.
    // addView below performs any requested attachment, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quiz_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuizChapterBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup. If score_view alone is missing, the four earlier
    // lookups pass and the break leaves id at R.id.score_view, which becomes the exception's
    // subject.
    missingId: {
      id = R.id.icon_locked;
      ThemedTintedImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_fav_button;
      ImageView itemCourseChapterFavButton = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterFavButton == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_label_textview;
      TextView itemCourseChapterLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterLabelTextview == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_progression_textview;
      TextView itemCourseChapterProgressionTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterProgressionTextview == null) {
        break missingId;
      }

      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast fails with ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ItemQuizChapterBinding((ConstraintLayout) rootView, iconLocked,
          itemCourseChapterFavButton, itemCourseChapterLabelTextview,
          itemCourseChapterProgressionTextview, scoreView);
    }
    // Only the first missing id is named; views after it in the lookup order are not checked once
    // a break occurs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
