/*
 * Binds the fragment_quiz layout, which includes a sub-layout bound through
 * LayoutQuizQuestionsCounterBinding, an ErrorView and a DirectionAllowedViewPager. bind first
 * finds the included root and binds it, then finds the two direct views. Finally it reuses the
 * root itself as quizScreenContainer, so that field and getRoot return the same ConstraintLayout.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public final class FragmentQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a View; its own fields reach the views of the included layout.
   */
  @NonNull
  public final LayoutQuizQuestionsCounterBinding groupProgression;

  @NonNull
  public final ErrorView quizContentErrorview;

  @NonNull
  public final DirectionAllowedViewPager quizQuestionsViewpager;

  /**
   * The same object as rootView. bind does not search for it by id, so it can never be reported
   * missing.
   */
  @NonNull
  public final ConstraintLayout quizScreenContainer;

  private FragmentQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutQuizQuestionsCounterBinding groupProgression,
      @NonNull ErrorView quizContentErrorview,
      @NonNull DirectionAllowedViewPager quizQuestionsViewpager,
      @NonNull ConstraintLayout quizScreenContainer) {
    this.rootView = rootView;
    this.groupProgression = groupProgression;
    this.quizContentErrorview = quizContentErrorview;
    this.quizQuestionsViewpager = quizQuestionsViewpager;
    this.quizScreenContainer = quizScreenContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.group_progression;
      // Only the included layout's root is found here. Its inner views are handled by the nested
      // bind call.
      View groupProgression = ViewBindings.findChildViewById(rootView, id);
      if (groupProgression == null) {
        break missingId;
      }
      // Binding the included layout here means its holder is ready before the outer one is built.
      // Nothing in this method catches an exception from that call.
      LayoutQuizQuestionsCounterBinding binding_groupProgression = LayoutQuizQuestionsCounterBinding.bind(groupProgression);

      id = R.id.quiz_content_errorview;
      ErrorView quizContentErrorview = ViewBindings.findChildViewById(rootView, id);
      if (quizContentErrorview == null) {
        break missingId;
      }

      id = R.id.quiz_questions_viewpager;
      DirectionAllowedViewPager quizQuestionsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestionsViewpager == null) {
        break missingId;
      }

      // The container is the root itself cast, so no id lookup is needed. The layout root must
      // therefore be a ConstraintLayout.
      ConstraintLayout quizScreenContainer = (ConstraintLayout) rootView;

      return new FragmentQuizBinding((ConstraintLayout) rootView, binding_groupProgression,
          quizContentErrorview, quizQuestionsViewpager, quizScreenContainer);
    }
    // Only the three looked-up ids can reach this point: group_progression, quiz_content_errorview
    // or quiz_questions_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
