/*
 * Binds the fragment_course_chapter_list_sectioned layout, whose root is a CoordinatorLayout, to
 * nine typed view fields. inflate inflates the layout and passes its root to bind. bind finds each
 * child by id in a fixed order and throws on the first one missing, naming it. A binding is only
 * constructed after every lookup has returned a view, so callers can use all fields without null
 * checks.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorView;

public final class FragmentCourseChapterListSectionedBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. The value is the same view bind received, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ThemedTextView btnQuiz;

  @NonNull
  public final ThemedTextView btnQuizWeekly;

  @NonNull
  public final ThemedTextView btnScrolltoEssentials;

  @NonNull
  public final FrameLayout containerFragmentComposeDialog;

  @NonNull
  public final RecyclerView courseChapterListRecyclerview;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final CoachingIndicatorView customerRanking;

  @NonNull
  public final ComposeView footerComposeView;

  @NonNull
  public final LoaderView listProgressbar;

  /**
   * Reached only from bind, once all nine views have been found. It just records them, and the
   * fields are final, so a binding never changes which views it points to.
   */
  private FragmentCourseChapterListSectionedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ThemedTextView btnQuiz, @NonNull ThemedTextView btnQuizWeekly,
      @NonNull ThemedTextView btnScrolltoEssentials,
      @NonNull FrameLayout containerFragmentComposeDialog,
      @NonNull RecyclerView courseChapterListRecyclerview,
      @NonNull CustomerBannerView customerBannerView, @NonNull CoachingIndicatorView customerRanking,
      @NonNull ComposeView footerComposeView, @NonNull LoaderView listProgressbar) {
    this.rootView = rootView;
    this.btnQuiz = btnQuiz;
    this.btnQuizWeekly = btnQuizWeekly;
    this.btnScrolltoEssentials = btnScrolltoEssentials;
    this.containerFragmentComposeDialog = containerFragmentComposeDialog;
    this.courseChapterListRecyclerview = courseChapterListRecyclerview;
    this.customerBannerView = customerBannerView;
    this.customerRanking = customerRanking;
    this.footerComposeView = footerComposeView;
    this.listProgressbar = listProgressbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseChapterListSectionedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and without attaching. The caller is then
    // responsible for placing getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseChapterListSectionedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because attaching would make it return the parent
    // instead of this layout's root. Passing parent still supplies the root's layout params.
    // Attachment, when requested, happens on the next lines, which require a non-null parent.
    View root = inflater.inflate(R.layout.fragment_course_chapter_list_sectioned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseChapterListSectionedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first null one leaves the block. Views checked later
    // are not examined, so only one missing id is reported per call.
    missingId: {
      id = R.id.btn_quiz;
      ThemedTextView btnQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnQuiz == null) {
        break missingId;
      }

      id = R.id.btn_quiz_weekly;
      ThemedTextView btnQuizWeekly = ViewBindings.findChildViewById(rootView, id);
      if (btnQuizWeekly == null) {
        break missingId;
      }

      id = R.id.btn_scrollto_essentials;
      ThemedTextView btnScrolltoEssentials = ViewBindings.findChildViewById(rootView, id);
      if (btnScrolltoEssentials == null) {
        break missingId;
      }

      id = R.id.container_fragment_compose_dialog;
      FrameLayout containerFragmentComposeDialog = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentComposeDialog == null) {
        break missingId;
      }

      id = R.id.course_chapter_list_recyclerview;
      RecyclerView courseChapterListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (courseChapterListRecyclerview == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      id = R.id.customer_ranking;
      CoachingIndicatorView customerRanking = ViewBindings.findChildViewById(rootView, id);
      if (customerRanking == null) {
        break missingId;
      }

      id = R.id.footer_compose_view;
      ComposeView footerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (footerComposeView == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned views. The cast assumes the layout's root is a
      // CoordinatorLayout; any other root type throws ClassCastException here.
      return new FragmentCourseChapterListSectionedBinding((CoordinatorLayout) rootView, btnQuiz,
          btnQuizWeekly, btnScrolltoEssentials, containerFragmentComposeDialog,
          courseChapterListRecyclerview, customerBannerView, customerRanking, footerComposeView,
          listProgressbar);
    }
    // Example: with btn_quiz_weekly missing, btn_quiz is found, then id is set to
    // R.id.btn_quiz_weekly and the block exits. The message names btn_quiz_weekly even if views
    // later in the order are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
