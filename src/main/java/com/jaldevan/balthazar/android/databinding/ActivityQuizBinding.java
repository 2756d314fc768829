/*
 * Wraps the quiz activity layout so that its views are reached through typed final fields instead
 * of repeated lookups. Callers get an instance from inflate, which builds activity_quiz and passes
 * its root to bind, or from bind called directly on an existing view tree. bind resolves each
 * required child by resource id in a fixed order and stops at the first id it cannot find, so an
 * instance exists only when all its references are present. Two included sub-layouts are wrapped
 * in their own binding objects, and the root LinearLayout also serves as the screen container.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public final class ActivityQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final LayoutQuizQuestionsCounterBinding groupCounter;

  @NonNull
  public final View overlayBlockClicks;

  @NonNull
  public final FragmentAnnalOrEssentialLockedBinding overlayLocked;

  @NonNull
  public final ErrorView quizContentErrorview;

  @NonNull
  public final DirectionAllowedViewPager quizQuestionsViewpager;

  @NonNull
  public final LinearLayout quizScreenContainer;

  @NonNull
  public final Toolbar quizToolbar;

  @NonNull
  public final TextView quizToolbarTitleTextview;

  private ActivityQuizBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentContainer,
      @NonNull LayoutQuizQuestionsCounterBinding groupCounter, @NonNull View overlayBlockClicks,
      @NonNull FragmentAnnalOrEssentialLockedBinding overlayLocked,
      @NonNull ErrorView quizContentErrorview,
      @NonNull DirectionAllowedViewPager quizQuestionsViewpager,
      @NonNull LinearLayout quizScreenContainer, @NonNull Toolbar quizToolbar,
      @NonNull TextView quizToolbarTitleTextview) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.groupCounter = groupCounter;
    this.overlayBlockClicks = overlayBlockClicks;
    this.overlayLocked = overlayLocked;
    this.quizContentErrorview = quizContentErrorview;
    this.quizQuestionsViewpager = quizQuestionsViewpager;
    this.quizScreenContainer = quizScreenContainer;
    this.quizToolbar = quizToolbar;
    this.quizToolbarTitleTextview = quizToolbarTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so layout params declared on the XML root are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false at this call, and the attaching is done below by addView, so
    // the parent only supplies layout params during inflation; passing true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, since it is cast both for the container and for the
   * constructor; any other root type throws ClassCastException.
   */
  @NonNull
  public static ActivityQuizBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.group_counter;
      View groupCounter = ViewBindings.findChildViewById(rootView, id);
      if (groupCounter == null) {
        break missingId;
      }
      // The nested bind runs right after its own null check, so it sees only a view that exists,
      // and its lookups happen before the remaining ids here are checked.
      LayoutQuizQuestionsCounterBinding binding_groupCounter = LayoutQuizQuestionsCounterBinding.bind(groupCounter);

      id = R.id.overlay_block_clicks;
      View overlayBlockClicks = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlockClicks == null) {
        break missingId;
      }

      id = R.id.overlay_locked;
      View overlayLocked = ViewBindings.findChildViewById(rootView, id);
      if (overlayLocked == null) {
        break missingId;
      }
      FragmentAnnalOrEssentialLockedBinding binding_overlayLocked = FragmentAnnalOrEssentialLockedBinding.bind(overlayLocked);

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

      // No lookup here: the screen container is the root view itself, and this cast is where a
      // non-LinearLayout root first fails.
      LinearLayout quizScreenContainer = (LinearLayout) rootView;

      id = R.id.quiz_toolbar;
      Toolbar quizToolbar = ViewBindings.findChildViewById(rootView, id);
      if (quizToolbar == null) {
        break missingId;
      }

      id = R.id.quiz_toolbar_title_textview;
      TextView quizToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizToolbarTitleTextview == null) {
        break missingId;
      }

      return new ActivityQuizBinding((LinearLayout) rootView, contentContainer, binding_groupCounter,
          overlayBlockClicks, binding_overlayLocked, quizContentErrorview, quizQuestionsViewpager,
          quizScreenContainer, quizToolbar, quizToolbarTitleTextview);
    }
    // Reached only through a break, when id still holds the first id that found nothing;
    // getResourceName turns it into the package:id/name form, so a missing toolbar gives a message
    // ending in id/quiz_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view always ends in this exception; no partly filled binding
    // is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
