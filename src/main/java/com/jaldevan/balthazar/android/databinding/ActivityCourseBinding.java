/*
 * Binds the activity_course layout, whose root is a CoordinatorLayout. Only five views must exist:
 * the empty-state ErrorView, the toolbar, its title, the click-blocking overlay and the locked
 * overlay. The tab layout, view pager, fragment containers, guidelines and the remaining views are
 * stored as null when the inflated layout lacks them. The locked overlay is an included layout, so
 * bind wraps it in its own FragmentAnnalOrEssentialLockedBinding instead of keeping the raw view.
 * Callers must null-check every @Nullable field before use, because which ones are set depends on
 * the layout that was inflated.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public final class ActivityCourseBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Null when the inflated layout has no compose_view_report_content, because bind does not check
   * this lookup.
   */
  @Nullable
  public final ComposeView composeViewReportContent;

  @Nullable
  public final ConstraintLayout constraintlayout;

  @Nullable
  public final LinearLayout container;

  @Nullable
  public final FrameLayout containerFragmentDetails;

  @Nullable
  public final FrameLayout containerFragmentList;

  @Nullable
  public final ErrorView contentErrorView;

  /**
   * Required: bind throws if course_empty_errorview is absent, so this field is never null on a
   * built instance.
   */
  @NonNull
  public final ErrorView courseEmptyErrorview;

  @Nullable
  public final DirectionAllowedViewPager courseMainContentViewpager;

  @Nullable
  public final FontTabLayout courseTablayout;

  @NonNull
  public final Toolbar courseToolbar;

  @NonNull
  public final TextView courseToolbarTitleTextview;

  @Nullable
  public final Guideline guideline02;

  @Nullable
  public final Guideline guideline03;

  @Nullable
  public final Guideline guideline08;

  @NonNull
  public final View overlayBlockClicks;

  /**
   * Holds the binding for the include with id overlay_locked, not the view itself. The included
   * view is reached through that binding's getRoot.
   */
  @NonNull
  public final FragmentAnnalOrEssentialLockedBinding overlayLocked;

  private ActivityCourseBinding(@NonNull CoordinatorLayout rootView,
      @Nullable ComposeView composeViewReportContent, @Nullable ConstraintLayout constraintlayout,
      @Nullable LinearLayout container, @Nullable FrameLayout containerFragmentDetails,
      @Nullable FrameLayout containerFragmentList, @Nullable ErrorView contentErrorView,
      @NonNull ErrorView courseEmptyErrorview,
      @Nullable DirectionAllowedViewPager courseMainContentViewpager,
      @Nullable FontTabLayout courseTablayout, @NonNull Toolbar courseToolbar,
      @NonNull TextView courseToolbarTitleTextview, @Nullable Guideline guideline02,
      @Nullable Guideline guideline03, @Nullable Guideline guideline08,
      @NonNull View overlayBlockClicks,
      @NonNull FragmentAnnalOrEssentialLockedBinding overlayLocked) {
    this.rootView = rootView;
    this.composeViewReportContent = composeViewReportContent;
    this.constraintlayout = constraintlayout;
    this.container = container;
    this.containerFragmentDetails = containerFragmentDetails;
    this.containerFragmentList = containerFragmentList;
    this.contentErrorView = contentErrorView;
    this.courseEmptyErrorview = courseEmptyErrorview;
    this.courseMainContentViewpager = courseMainContentViewpager;
    this.courseTablayout = courseTablayout;
    this.courseToolbar = courseToolbar;
    this.courseToolbarTitleTextview = courseToolbarTitleTextview;
    this.guideline02 = guideline02;
    this.guideline03 = guideline03;
    this.guideline08 = guideline08;
    this.overlayBlockClicks = overlayBlockClicks;
    this.overlayLocked = overlayLocked;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and is only added to parent when attachToParent is true. A
    // null parent combined with true fails at addView.
    View root = inflater.inflate(R.layout.activity_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseBinding bind(@NonNull View rootView) {
    // Only a missing required view leaves this block early. Optional lookups also overwrite id,
    // which is harmless because every break comes right after the lookup it reports.
    int id;
    missingId: {
      // Views absent from some layout variants are optional and may be null
      id = R.id.compose_view_report_content;
      ComposeView composeViewReportContent = ViewBindings.findChildViewById(rootView, id);

      id = R.id.constraintlayout;
      ConstraintLayout constraintlayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container_fragment_details;
      FrameLayout containerFragmentDetails = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container_fragment_list;
      FrameLayout containerFragmentList = ViewBindings.findChildViewById(rootView, id);

      id = R.id.content_error_view;
      ErrorView contentErrorView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_empty_errorview;
      ErrorView courseEmptyErrorview = ViewBindings.findChildViewById(rootView, id);
      // First required check: a layout without course_empty_errorview stops here and is reported
      // by that id, even if later required views are also missing.
      if (courseEmptyErrorview == null) {
        break missingId;
      }

      id = R.id.course_main_content_viewpager;
      DirectionAllowedViewPager courseMainContentViewpager = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_tablayout;
      FontTabLayout courseTablayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_toolbar;
      Toolbar courseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (courseToolbar == null) {
        break missingId;
      }

      id = R.id.course_toolbar_title_textview;
      TextView courseToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (courseToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.guideline_02;
      Guideline guideline02 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_03;
      Guideline guideline03 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_08;
      Guideline guideline08 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.overlay_block_clicks;
      // Typed as a plain View, so any view class with this id satisfies the check.
      View overlayBlockClicks = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlockClicks == null) {
        break missingId;
      }

      id = R.id.overlay_locked;
      // The include is found as a generic View first and only then handed to the nested binding.
      View overlayLocked = ViewBindings.findChildViewById(rootView, id);
      if (overlayLocked == null) {
        break missingId;
      }
      // This block only checks that the include itself exists; anything inside it is looked up by
      // the nested bind.
      FragmentAnnalOrEssentialLockedBinding binding_overlayLocked = FragmentAnnalOrEssentialLockedBinding.bind(overlayLocked);

      // Optional fields are passed through as found, so any of them may be null here. The cast
      // needs the layout root to be a CoordinatorLayout.
      return new ActivityCourseBinding((CoordinatorLayout) rootView, composeViewReportContent,
          constraintlayout, container, containerFragmentDetails, containerFragmentList,
          contentErrorView, courseEmptyErrorview, courseMainContentViewpager, courseTablayout,
          courseToolbar, courseToolbarTitleTextview, guideline02, guideline03, guideline08,
          overlayBlockClicks, binding_overlayLocked);
    }
    // Reached only by a break, with id naming the required view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
