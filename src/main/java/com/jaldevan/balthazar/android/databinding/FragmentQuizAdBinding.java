/*
 * Binds the fragment_quiz_ad layout. inflate creates the tree, and bind looks up its three
 * children by id: a LoaderView, a NomadAdView and a TextView. bind throws with the id of any child
 * that is absent and otherwise wraps the children with the ConstraintLayout root, which getRoot
 * returns.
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
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class FragmentQuizAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoaderView adProgressBar;

  @NonNull
  public final NomadAdView quizAdImageview;

  @NonNull
  public final TextView quizValidateCurrentQuestionTextview;

  private FragmentQuizAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoaderView adProgressBar, @NonNull NomadAdView quizAdImageview,
      @NonNull TextView quizValidateCurrentQuestionTextview) {
    this.rootView = rootView;
    this.adProgressBar = adProgressBar;
    this.quizAdImageview = quizAdImageview;
    this.quizValidateCurrentQuestionTextview = quizValidateCurrentQuestionTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuizAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuizAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens below, so bind still
    // receives the layout root.
    View root = inflater.inflate(R.layout.fragment_quiz_ad, parent, false);
    // Requires a non-null parent when attachToParent is true; a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuizAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id the error names when more than one view is missing.
      id = R.id.ad_progress_bar;
      LoaderView adProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (adProgressBar == null) {
        break missingId;
      }

      id = R.id.quiz_ad_imageview;
      NomadAdView quizAdImageview = ViewBindings.findChildViewById(rootView, id);
      if (quizAdImageview == null) {
        break missingId;
      }

      id = R.id.quiz_validate_current_question_textview;
      TextView quizValidateCurrentQuestionTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizValidateCurrentQuestionTextview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast runs only after all three children are
      // found.
      return new FragmentQuizAdBinding((ConstraintLayout) rootView, adProgressBar, quizAdImageview,
          quizValidateCurrentQuestionTextview);
    }
    // Turns the id left by the failed step, such as R.id.quiz_ad_imageview, into a readable
    // resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
