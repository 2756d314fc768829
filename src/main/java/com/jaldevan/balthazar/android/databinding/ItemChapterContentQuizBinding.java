/*
 * Binds the item_chapter_content_quiz layout, a ConstraintLayout holding six child views that
 * include a barrier, a themed progress bar and a quiz score view. inflate builds the view tree and
 * hands its root to bind. bind looks up the children in a fixed order and either returns a fully
 * populated binding or throws, naming the first id it could not find. Callers then reach the views
 * through the final fields instead of repeated lookups.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;

public final class ItemChapterContentQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is a ConstraintLayout helper, but bind still requires it to be found under the
   * root like any visible view, so a layout without it fails to bind.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconLocked;

  @NonNull
  public final ThemedLinearProgressBar progressBar;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterContentQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull View divider, @NonNull ImageView iconLocked,
      @NonNull ThemedLinearProgressBar progressBar, @NonNull QuizScoreView scoreView,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.divider = divider;
    this.iconLocked = iconLocked;
    this.progressBar = progressBar;
    this.scoreView = scoreView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterContentQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater. Passing true to the
    // inflater would make it return the parent, and bind would then search and cast the wrong
    // view.
    View root = inflater.inflate(R.layout.item_chapter_content_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentQuizBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order, and the first null ends the block with id still set to
    // that view's id. If icon_locked and score_view are both absent, barrier and divider pass, the
    // break happens at icon_locked, and score_view is never checked.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon_locked;
      ImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ThemedLinearProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      return new ItemChapterContentQuizBinding((ConstraintLayout) rootView, barrier, divider,
          iconLocked, progressBar, scoreView, txtTitle);
    }
    // getResourceName converts the int id into its full package:type/entry name, so the exception
    // message identifies the view by its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
