/*
 * Binds a ConstraintLayout root holding four button text views and a Flow helper. inflate builds
 * the layout and passes it to bind, which finds the five children by ID in a fixed order and
 * throws naming the first one absent. groupButtons needs no lookup because it is the root itself,
 * so getRoot() and groupButtons return the same object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundTextView;

public final class IncludeQuizResultsButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedBackgroundTextView btnNextQuiz;

  @NonNull
  public final TextView btnRelatedCourse;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView btnShareAll;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout groupButtons;

  private IncludeQuizResultsButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedBackgroundTextView btnNextQuiz, @NonNull TextView btnRelatedCourse,
      @NonNull TextView btnRetry, @NonNull TextView btnShareAll, @NonNull Flow flow,
      @NonNull ConstraintLayout groupButtons) {
    this.rootView = rootView;
    this.btnNextQuiz = btnNextQuiz;
    this.btnRelatedCourse = btnRelatedCourse;
    this.btnRetry = btnRetry;
    this.btnShareAll = btnShareAll;
    this.flow = flow;
    this.groupButtons = groupButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeQuizResultsButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeQuizResultsButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below by addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_quiz_results_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeQuizResultsButtonsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when break leaves the block it still names the view that
    // was not found. For example, with btn_retry missing, btn_share_all and flow are never
    // searched and btn_retry is reported.
    missingId: {
      id = R.id.btn_next_quiz;
      ThemedBackgroundTextView btnNextQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnNextQuiz == null) {
        break missingId;
      }

      id = R.id.btn_related_course;
      TextView btnRelatedCourse = ViewBindings.findChildViewById(rootView, id);
      if (btnRelatedCourse == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_share_all;
      TextView btnShareAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShareAll == null) {
        break missingId;
      }

      id = R.id.flow;
      // The Flow helper is fetched like any other child and is required, so a layout without it
      // fails binding.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      // The whole root serves as the button group, so this cast shares one object with rootView.
      ConstraintLayout groupButtons = (ConstraintLayout) rootView;

      return new IncludeQuizResultsButtonsBinding((ConstraintLayout) rootView, btnNextQuiz,
          btnRelatedCourse, btnRetry, btnShareAll, flow, groupButtons);
    }
    // getResourceName maps the stored integer ID to a readable resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
