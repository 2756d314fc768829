/*
 * Binds item_chapter_content_quiz_header_with_score, giving typed access to a favorite button, a
 * score view and a title inside a ConstraintLayout. Instances are created only through bind,
 * either directly or via inflate, so all three fields have been checked as non-null before any
 * binding exists.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemChapterContentQuizHeaderWithScoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The generic lookup casts implicitly on assignment. If the layout declares a different class
   * under btn_favorite, bind fails with ClassCastException rather than the missing-id message.
   */
  @NonNull
  public final ThemedTintedImageView btnFavorite;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterContentQuizHeaderWithScoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTintedImageView btnFavorite, @NonNull QuizScoreView scoreView,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.scoreView = scoreView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterContentQuizHeaderWithScoreBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root's layout params stay unresolved until
    // the caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentQuizHeaderWithScoreBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater here. The explicit addView below keeps the item
    // root as the view that bind receives.
    View root = inflater.inflate(R.layout.item_chapter_content_quiz_header_with_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentQuizHeaderWithScoreBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing id. For example, if only score_view is missing,
    // btn_favorite resolves, the break leaves id at R.id.score_view, and txt_title is never looked
    // up.
    missingId: {
      id = R.id.btn_favorite;
      ThemedTintedImageView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemChapterContentQuizHeaderWithScoreBinding((ConstraintLayout) rootView,
          btnFavorite, scoreView, txtTitle);
    }
    // A missing view is reported as a NullPointerException carrying the resource name. A layout
    // that lacks a required view therefore fails when bind runs, not later when a field is first
    // used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
