/*
 * Binds the fragment_adaptive layout: a ScrollView root whose descendants include a
 * ScoreCurveViewGroup, an AdaptiveIRTLevelTabsViewGroup, five LinearLayouts and six TextViews.
 * Callers get an instance from either inflate overload or from bind on an existing root, and both
 * inflate overloads end in bind. bind looks up the thirteen children one by one in a fixed order,
 * keeps each in a local, and constructs the binding only after the last lookup succeeds. The first
 * missing child stops the remaining lookups and is named in a NullPointerException.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ScoreCurveViewGroup;

public final class FragmentAdaptiveBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScoreCurveViewGroup adaptiveScoreCurved;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout groupBest;

  @NonNull
  public final LinearLayout groupHistory;

  @NonNull
  public final LinearLayout groupPopular;

  @NonNull
  public final LinearLayout groupSecondaryQuizzes;

  @NonNull
  public final TextView txtChapterTitle;

  @NonNull
  public final TextView txtHistory;

  @NonNull
  public final TextView txtSecondaryQuizzes;

  @NonNull
  public final TextView txtTitleBest;

  @NonNull
  public final TextView txtTitlePopular;

  /**
   * Filled from the view with id txt_subtitle, so renaming that id in the layout requires changing
   * bind.
   */
  @NonNull
  public final TextView txtBestSubtitle;

  @NonNull
  public final com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveIRTLevelTabsViewGroup adaptiveLevelsTabs;

  /**
   * Parameter order must match the argument order in bind. Several neighbouring parameters share
   * the type LinearLayout or TextView, so a swap would still compile but bind the wrong views.
   */
  private FragmentAdaptiveBinding(@NonNull ScrollView rootView,
      @NonNull ScoreCurveViewGroup adaptiveScoreCurved,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout groupBest,
      @NonNull LinearLayout groupHistory, @NonNull LinearLayout groupPopular,
      @NonNull LinearLayout groupSecondaryQuizzes, @NonNull TextView txtChapterTitle,
      @NonNull TextView txtHistory, @NonNull TextView txtSecondaryQuizzes,
      @NonNull TextView txtTitleBest, @NonNull TextView txtTitlePopular,
      @NonNull TextView txtBestSubtitle,
      @NonNull com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveIRTLevelTabsViewGroup adaptiveLevelsTabs) {
    this.rootView = rootView;
    this.adaptiveScoreCurved = adaptiveScoreCurved;
    this.contentContainer = contentContainer;
    this.groupBest = groupBest;
    this.groupHistory = groupHistory;
    this.groupPopular = groupPopular;
    this.groupSecondaryQuizzes = groupSecondaryQuizzes;
    this.txtChapterTitle = txtChapterTitle;
    this.txtHistory = txtHistory;
    this.txtSecondaryQuizzes = txtSecondaryQuizzes;
    this.txtTitleBest = txtTitleBest;
    this.txtTitlePopular = txtTitlePopular;
    this.txtBestSubtitle = txtBestSubtitle;
    this.adaptiveLevelsTabs = adaptiveLevelsTabs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdaptiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the ScrollView root is returned detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdaptiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only informs layout params here. addView attaches when attachToParent is
    // true and fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_adaptive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdaptiveBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, if both group_best and txt_history are absent, group_best is named because it is
      // checked first.
      id = R.id.adaptive_score_curved;
      ScoreCurveViewGroup adaptiveScoreCurved = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveScoreCurved == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.group_best;
      LinearLayout groupBest = ViewBindings.findChildViewById(rootView, id);
      if (groupBest == null) {
        break missingId;
      }

      id = R.id.group_history;
      LinearLayout groupHistory = ViewBindings.findChildViewById(rootView, id);
      if (groupHistory == null) {
        break missingId;
      }

      id = R.id.group_popular;
      LinearLayout groupPopular = ViewBindings.findChildViewById(rootView, id);
      if (groupPopular == null) {
        break missingId;
      }

      id = R.id.group_secondary_quizzes;
      LinearLayout groupSecondaryQuizzes = ViewBindings.findChildViewById(rootView, id);
      if (groupSecondaryQuizzes == null) {
        break missingId;
      }

      id = R.id.txt_chapter_title;
      TextView txtChapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtChapterTitle == null) {
        break missingId;
      }

      id = R.id.txt_history;
      TextView txtHistory = ViewBindings.findChildViewById(rootView, id);
      if (txtHistory == null) {
        break missingId;
      }

      id = R.id.txt_secondary_quizzes;
      TextView txtSecondaryQuizzes = ViewBindings.findChildViewById(rootView, id);
      if (txtSecondaryQuizzes == null) {
        break missingId;
      }

      id = R.id.txt_title_best;
      TextView txtTitleBest = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleBest == null) {
        break missingId;
      }

      id = R.id.txt_title_popular;
      TextView txtTitlePopular = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlePopular == null) {
        break missingId;
      }

      // The id txt_subtitle differs from the field name txtBestSubtitle, but this lookup is what
      // fills that field.
      id = R.id.txt_subtitle;
      TextView txtBestSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBestSubtitle == null) {
        break missingId;
      }

      // The tab group is checked last, so it is reported as missing only when all twelve earlier
      // views are present.
      id = R.id.adaptive_levels_tabs;
      com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveIRTLevelTabsViewGroup adaptiveLevelsTabs = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveLevelsTabs == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView. The arguments follow the
      // constructor's parameter order exactly.
      return new FragmentAdaptiveBinding((ScrollView) rootView, adaptiveScoreCurved,
          contentContainer, groupBest, groupHistory, groupPopular, groupSecondaryQuizzes,
          txtChapterTitle, txtHistory, txtSecondaryQuizzes, txtTitleBest, txtTitlePopular,
          txtBestSubtitle, adaptiveLevelsTabs);
    }
    // id still holds whichever id the break left, and getResourceName converts it to the resource
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
