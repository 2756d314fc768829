/*
 * Holds typed references to the six required views of the trophy-or-challenge list layout. Both
 * inflate methods pass their result to bind, which can also take views inflated elsewhere. bind
 * looks up each child in a fixed order and reaches the private constructor only when all of them
 * exist. getRoot then gives the CoordinatorLayout to install as content, and the public final
 * fields stay fixed for the life of the binding.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckedTextView;

public final class ActivityTrophyOrChallengeListBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the root to it; a layout whose root is another
   * type fails that cast with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedCheckedTextView btnChallenges;

  @NonNull
  public final ThemedCheckedTextView btnTrophy;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LoaderView progress;

  private ActivityTrophyOrChallengeListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ThemedCheckedTextView btnChallenges, @NonNull ThemedCheckedTextView btnTrophy,
      @NonNull FrameLayout fragmentContainer, @NonNull LoaderView progress) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnChallenges = btnChallenges;
    this.btnTrophy = btnTrophy;
    this.fragmentContainer = fragmentContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so this returns the layout's own root rather than the
    // parent, while the parent still lets the root get layout parameters of the parent's type. The
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_trophy_or_challenge_list, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      // The checks run in this order and stop at the first null, so when several views are missing
      // only the first is named; with btn_challenges and btn_trophy both absent, id still holds
      // R.id.btn_challenges.
      id = R.id.btn_challenges;
      ThemedCheckedTextView btnChallenges = ViewBindings.findChildViewById(rootView, id);
      if (btnChallenges == null) {
        break missingId;
      }

      id = R.id.btn_trophy;
      ThemedCheckedTextView btnTrophy = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophy == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ActivityTrophyOrChallengeListBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, btnChallenges, btnTrophy, fragmentContainer, progress);
    }
    // getResourceName yields the full package:type/entry name, so the message names the view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
