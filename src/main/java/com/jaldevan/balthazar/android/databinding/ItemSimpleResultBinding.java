/*
 * Holds the detailed result lines, discipline icon, quiz score view and title of the
 * item_simple_result layout, under a ConstraintLayout root. The inflate overloads create the
 * layout and delegate to bind. bind resolves the four children in declaration order and throws a
 * NullPointerException naming the first one not found. All fields are final and set once, so a
 * holder keeps pointing at the views of the tree it was bound to.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView;

public final class ItemSimpleResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DetailedResultView groupLines;

  @NonNull
  public final MediaImageView iconDiscipline;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView txtTitle;

  private ItemSimpleResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull DetailedResultView groupLines, @NonNull MediaImageView iconDiscipline,
      @NonNull QuizScoreView scoreView, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.groupLines = groupLines;
    this.iconDiscipline = iconDiscipline;
    this.scoreView = scoreView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root comes back for bind; the parent still shapes its layout
    // params.
    View root = inflater.inflate(R.layout.item_simple_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleResultBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; e.g. if group_lines and icon_discipline resolve but score_view
    // does not, id is R.id.score_view when control leaves the block and the message names it.
    missingId: {
      id = R.id.group_lines;
      // The generic lookup returns the view already typed; a view with this id of a different
      // class fails with ClassCastException here.
      DetailedResultView groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.icon_discipline;
      MediaImageView iconDiscipline = ViewBindings.findChildViewById(rootView, id);
      if (iconDiscipline == null) {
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

      // The root must be a ConstraintLayout, otherwise ClassCastException.
      return new ItemSimpleResultBinding((ConstraintLayout) rootView, groupLines, iconDiscipline,
          scoreView, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
